package com.talritra.appstore.utils;

import android.util.Log;

/**
 *  DEBUG用常量，控制LOG的打开，关闭
 */
public class LogUtils {

    private static final String TAG = "TalriTra";

    /**
     * Mutable flag: all logging is off unless this is set to true at runtime.
     */
    public static boolean DEBUG = false;


	/**
	 * Static-only utility; reflection that instantiates it gets an exception.
	 */
	private LogUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

    /**
     * Prints a info message.
     * 
     * @param message
     *            A message to be printed.
     */
    public static void logInfo(String message) {
        if (DEBUG) {
            Log.i(TAG, message);
        }

    }

    /**
     * Prints a debug message.
     * 
     * @param message
     *            A message to be printed.
     */
    public static void logDebug(String message) {
        if (DEBUG) {
            android.util.Log.d(TAG, message);
        }

    }

    /**
     * Prints a error message.
     * 
     * @param message
     *            A message to be printed.
     */
    public static void logError(String message) {
        if (DEBUG) {
            android.util.Log.e(TAG, message);
        }

    }

    /**
     * Prints a verbose message.
     * 
     * @param message
     *            A message to be printed.
     */
    public static void logVerbose(String message) {
        if (DEBUG) {
            android.util.Log.v(TAG, message);
        }
    }
    
    /**
     * Prints a info message.
     * 
     * @param message
     *            A message to be printed.
     */
    public static void logInfo(String tag, String message) {
        if (DEBUG) {
            android.util.Log.i(tag, message);
        }

    }

    /**
     * Prints a debug message.
     * 
     * @param message
     *            A message to be printed.
     */
    public static void logDebug(String tag, String message) {
        // The tag overloads of logDebug, logError and logVerbose all log at INFO level, not at the
        // level their names suggest.
        if (DEBUG) {
            android.util.Log.i(tag, message);
        }

    }

    /**
     * Prints a error message.
     * 
     * @param message
     *            A message to be printed.
     */
    public static void logError(String tag, String message) {
        if (DEBUG) {
            android.util.Log.i(tag, message);
        }

    }

    /**
     * Prints a verbose message.
     * 
     * @param message
     *            A message to be printed.
     */
    public static void logVerbose(String tag, String message) {
        if (DEBUG) {
            android.util.Log.i(tag, message);
        }
    }
    
    
}
