/* Stand-in for the vendor native-library manager's file helpers (the library cannot be had). */
package com.soLibraryManager;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * False when the file does not exist or cannot be deleted; a directory is removed only when it
     * is empty.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Copies an asset to destPath, creating its directories; false when that fails. */
    public static boolean assetToFile(Context context, String asset, String destPath) {
        // The asset stream is closed after the copy, and any IOException, a missing asset
        // included, gives false.
        try (InputStream in = context.getAssets().open(asset)) {
            return copy(in, new File(destPath));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the parent directories first without checking the result; if they are still missing,
     * FileOutputStream throws. Overwrites dest and leaves in open for the caller to close; returns
     * true or throws.
     */
    static boolean copy(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    /** The file's non-empty lines, trimmed; empty when it cannot be read. */
    public static List<String> readFileToList(String path) {
        // Lines are trimmed before they are kept, so lines of only whitespace are dropped. A read
        // error partway through clears the lines already read, so a caller never gets a partial
        // list.
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException e) {
            lines.clear();
        }
        return lines;
    }
}
