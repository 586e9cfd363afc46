/*
 * Writes a string to a file as UTF-8, replacing any old content, after creating missing parent
 * folders.
 */
package com.tortafen.api.utility;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtility {
    private static final String TAG = "FileUtility";

    /** Writes the text to the file (replacing it), creating its folder first. */
    public static void writeFile(String absPath, String content) {
        File file = new File(absPath);
        File folder = file.getParentFile();
        // A path without a parent, such as a bare file name, skips folder creation.
        if (folder != null && !folder.exists())
            folder.mkdirs();
        // Try-with-resources closes the stream even when the write fails. An IOException is
        // logged, not thrown, so the caller sees no error.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "writeFile " + absPath, e);
        }
    }
}
