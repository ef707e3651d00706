package com.tortetro.anysdklib.base;

import android.app.Activity;

/** Base of the game activity; the channel layer needs nothing more from it on this channel. */
public class AnySDKActivity extends Activity {
}
