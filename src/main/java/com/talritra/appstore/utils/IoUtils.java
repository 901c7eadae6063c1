package com.talritra.appstore.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流
 */
public class IoUtils {

    /**
     * 关闭，出错时记下日志
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭，忽略出错
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
