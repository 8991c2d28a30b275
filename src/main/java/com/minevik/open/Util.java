package com.minevik.open;

import java.io.File;

public class Util {

    /**
     * Removes the folder and everything in it; a missing folder is left as it is.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        // listFiles() gives null for a missing path or a plain file.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
        // Returns false if anything inside was left, since failures above are ignored.
        return dir.delete();
    }
}
