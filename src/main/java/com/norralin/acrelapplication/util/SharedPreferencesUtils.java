/*
 * Stores and reads single values in one private preferences file, choosing the typed putter or
 * getter from the runtime type of the value or of the default. Callers must read with a default of
 * the same type they wrote. Writes go through apply.
 */
package com.norralin.acrelapplication.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具，按默认值/保存值的类型读写
 */
public class SharedPreferencesUtils {
    //保存在手机里面的文件名
    private static final String FILE_NAME = "share_data";

    /**
     * Other types, such as a Double, are saved as their String.valueOf text and must later be read
     * with a String default. A null object is stored as the text "null".
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getParam already sees the new value.
        editor.apply();
    }

    /**
     * The default decides which getter runs: getParam(ctx, "languageType", 0) calls getInt and
     * returns an Integer. A default of any other type, or null, returns null without reading
     * anything.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    //移除某个key值对应的值
    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }
}
