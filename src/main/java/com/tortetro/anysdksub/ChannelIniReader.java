/*
 * Subclasses IniReader only to fix its third constructor argument to true; any IOException from
 * opening the file reaches the caller.
 */
package com.tortetro.anysdksub;

import android.content.Context;

import com.sdk.utils.IniReader;

import java.io.IOException;

/** An ini file of this channel, read from the APK's assets. */
public class ChannelIniReader extends IniReader {

    public ChannelIniReader(Context context, String fileName) throws IOException {
        super(context, fileName, true);
    }
}
