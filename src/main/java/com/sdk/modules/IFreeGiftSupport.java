/*
 * Listener that WebManager calls with the text a page passes to onLanguageListener.
 */
package com.sdk.modules;

public interface IFreeGiftSupport {

    void onLanguageListener(String freeGiftString);
}
