/*
 * Returns a file's length in bytes, or 0 for null, a directory or a missing path.
 */
package com.norrania.common.util;

import java.io.File;

public class FileSizeUtils {

    /**
     * 文件大小(字节), 不存在时为 0
     */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }
}
