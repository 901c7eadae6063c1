/*
 * Static helpers that read, write and remove single values in one private preferences file named
 * by PrefsKeys.PREFS_NAME. Each call opens the file afresh and writes go through commit, which
 * writes synchronously. The save methods do nothing and return false on a null context, while the
 * set, get and remove methods assume a non-null context.
 */
package com.talritra.appstore.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	/**
	 * Argument order is value then key, the reverse of setString; true reports only a non-null
	 * context, since the commit result is not read.
	 */
	public static boolean saveString(Context context, String val, String key) {
		if (context != null) {
			SharedPreferences mSPrf = context.getSharedPreferences(
					PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSPrf.edit();
			editor.putString(key, val);
			editor.commit();
			return true;
		}
		return false;
	}

	public static boolean saveBoolean(Context context, boolean val, String key) {
		if (context != null) {
			SharedPreferences mSPrf = context.getSharedPreferences(
					PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSPrf.edit();
			editor.putBoolean(key, val);
			editor.commit();
			return true;
		}
		return false;
	}

	public static boolean saveInt(Context context, int val, String key) {
		if (context != null) {
			SharedPreferences mSPrf = context.getSharedPreferences(
					PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSPrf.edit();
			editor.putInt(key, val);
			editor.commit();
			return true;
		}
		return false;
	}

	public static boolean saveLong(Context context, long val, String key) {
		if (context != null) {
			SharedPreferences mSPrf = context.getSharedPreferences(
					PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSPrf.edit();
			editor.putLong(key, val);
			editor.commit();
			return true;
		}
		return false;
	}
	
	/**
	 * 更新SharedPreference中的值
	 */
	public static void setString(Context context, String key, String val) {
		// Unlike saveString, a null context is not checked, so the call throws at
		// getSharedPreferences.
		SharedPreferences mSPrf = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSPrf.edit();
		editor.putString(key, val);
		editor.commit();
	}
	
	/**
	 * 根据key从SharedPreference中取出对应的值
	 */
	public static String getString(Context context, String key) {
		SharedPreferences mSPrf = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key yields an empty string rather than null.
		return mSPrf.getString(key, "");
	}

	/**
	 * 根据key从SharedPreference中取出值，如果不存在则返回false
	 */
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences mSPrf = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
		return mSPrf.getBoolean(key, false);
	}

	/**
	 * 根据key从SharedPreference中取出值，如果不存在则返回传入的默认值
	 */
	public static boolean getBooleanWithDefault(Context context, String key, Boolean defValue) {
		SharedPreferences mSPrf = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
		// defValue is a boxed Boolean unboxed for getBoolean, so passing null throws even when the
		// key exists.
		return mSPrf.getBoolean(key, defValue);
	}

	/**
	 * 根据key从SharedPreference中取出值，如果不存在则返回0
	 */
	public static int getInt(Context context, String key) {
		SharedPreferences mSPrf = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key reads as 0; getIntWithDefault lets callers tell that apart from a stored 0
		// by passing another default.
		return mSPrf.getInt(key, 0);
	}

	/**
	 * 根据key从SharedPreference中取出值，如果不存在则返回传入的默认值
	 */
	public static int getIntWithDefault(Context context, String key, int defValue) {
		SharedPreferences mSPrf = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
		return mSPrf.getInt(key, defValue);
	}

	/**
	 * 根据key从SharedPreference中取出值，如果不存在则返回0
	 */
	public static long getLong(Context context, String key) {
		// Delegates with 0 as default, so a missing key and a stored 0 read the same.
		return getLongWithDefault(context, key, 0);
	}

	/**
	 * 根据key从SharedPreference中取出值，如果不存在则返回传入的默认值
	 */
	public static long getLongWithDefault(Context context, String key, long defValue) {
		SharedPreferences mSPrf = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
		return mSPrf.getLong(key, defValue);
	}

	/**
	 * 从SharedPreference移除指定的key值
	 */
	public static boolean remove(Context context, String key) {
		SharedPreferences mSPrf = context.getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSPrf.edit();
		editor.remove(key);
		editor.commit();
		// Always true, whether or not the key existed or the commit succeeded.
		return true;
	}

}
