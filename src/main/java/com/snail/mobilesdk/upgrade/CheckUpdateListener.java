/* Stand-in for the vendor mobile SDK's upgrade check: told when a check is over. */
package com.snail.mobilesdk.upgrade;

public interface CheckUpdateListener {
    void onCheckFinished(String desc);
}
