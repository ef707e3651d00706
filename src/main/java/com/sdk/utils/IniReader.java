/*
 * Parses the whole file in the constructor into a map from section name to key/value map, then
 * answers lookups from memory. The stream is closed when parsing ends, even on error. Keys and
 * values are trimmed, a repeated key keeps its last value, and a repeated section header replaces
 * the earlier section completely.
 */
package com.sdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ini file ("[section]" lines, then "key=value" lines; ";" and "#" start comments) from
 * the APK's assets or from a file path.
 */
public class IniReader {
    private final Map<String, Map<String, String>> sections = new HashMap<>();

    public IniReader(Context context, String path, boolean fromAssets) throws IOException {
        try (InputStream in = fromAssets ? context.getAssets().open(path) : new FileInputStream(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            Map<String, String> section = null;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                // Comment markers count only at the start of a line, so a ";" after a value stays
                // part of the value.
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = new HashMap<>();
                    sections.put(line.substring(1, line.length() - 1).trim(), section);
                } else if (section != null && line.contains("=")) {
                    int eq = line.indexOf('=');
                    section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
    }

    /** Null when the section or key is missing. */
    public String getValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }
}
