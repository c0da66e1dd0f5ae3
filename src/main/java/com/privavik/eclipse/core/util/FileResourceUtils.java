package com.privavik.eclipse.core.util;

import java.io.File;

/**
 * File system helpers.
 */
public final class FileResourceUtils {

    /**
     * @return whether a file or folder of that file system path exists
     */
    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    private FileResourceUtils() {
    }
}
