/*
 * Joins a child name onto a parent folder as an absolute path, and creates missing folder chains.
 */
package com.tortafen.api.utility;

import java.io.File;

/**
 * Folder paths: joining (null when the parent is unknown) and creating.
 */
public class FileApi {
    public static String connectFolder(String parent, String child) {
        // A null parent gives null rather than a path relative to the working folder.
        if (parent == null)
            return null;
        return new File(parent, child).getAbsolutePath();
    }

    public static String connectFolder(File parent, String child) {
        if (parent == null)
            return null;
        return new File(parent, child).getAbsolutePath();
    }

    public static void createFolderIfNotExist(String path) {
        File folder = new File(path);
        // mkdirs also makes any missing parents, and its boolean result is ignored.
        if (!folder.exists())
            folder.mkdirs();
    }
}
