package com.talritra.appstore.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and files; a null one is skipped.
 */
public class IoUtils {

    public static void close(Closeable closeable) throws IOException {
        if (closeable != null) {
            closeable.close();
        }
    }

    /**
     * 关闭，忽略出错
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            close(closeable);
        } catch (IOException ignored) {
        }
    }
}
