package io;

import java.io.File;

/**
 * Deletes a file, or a folder with everything in it.
 */
public abstract class FileHelper {

    /**
     * Children are deleted first, since File.delete fails on a folder that is not empty. Failed
     * deletes are ignored.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
