/*
 * Listener that receives the result code, action name and arguments for one action.
 */
package com.cyrorel.domestic;

public interface SnailPayCallbackResult {
	void onResult(int resultCode, String action, String[] args);

}
