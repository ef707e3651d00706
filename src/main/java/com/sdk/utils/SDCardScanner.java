/*
 * Resolves the app's files directory on external storage, falling back to the internal files
 * directory when external storage is unavailable, and reports its usable space. PerforCollect puts
 * getDiskDir in front of relative log paths.
 */
package com.sdk.utils;

import android.content.Context;
import android.os.Environment;

import com.sdk.define.PlatFromDefine;

import java.io.File;

/** Where the game keeps its files: the app's directory on external storage, else internal. */
public class SDCardScanner {

    /** The game's disk directory, ending with a separator. */
    public static String getDiskDir() {
        Context context = PlatFromDefine.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The mkdirs result is ignored; the call only makes sure the directory exists for callers
        // that create files in it.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Free bytes where the disk directory lives, as a decimal number. */
    public static String getAllMemorySize() {
        return String.valueOf(new File(getDiskDir()).getUsableSpace());
    }

    public static String getRootSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
