/*
 * Stand-in for the vendor native-library manager: loads a library shipped on the disk
 * (<disk>/dll/lib<name>.so) from the app's private "libs" directory, else the APK's own copy.
 */
package com.soLibraryManager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LibraryManager {

    /** False when the library could not be loaded. */
    public static boolean loadFromSdCard(Context context, String sdPath, String libFileName, String libName) {
        try {
            File source = new File(sdPath);
            if (source.isFile()) {
                // getDir creates the directory when it is missing.
                File copy = new File(context.getDir("libs", Context.MODE_PRIVATE), libFileName);
                try (InputStream in = new FileInputStream(source)) {
                    FileUtils.copy(in, copy);
                }
                System.load(copy.getAbsolutePath());
            } else {
                System.loadLibrary(libName);
            }
            return true;
        } catch (IOException | UnsatisfiedLinkError | SecurityException e) {
            Log.w("LibraryManager", "cannot load " + libName + ": " + e);
            return false;
        }
    }
}
