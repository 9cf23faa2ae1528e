/*
 * Reads and writes string, boolean and int settings by key in one private SharedPreferences file.
 * Every instance opens the same file, so a value written through one instance can be read through
 * any other.
 */
package com.renrania.reader.codelib.comm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 阅读器的本地配置(登录手机号、token、渠道等),保存在同一个SharedPreferences文件中
 */
public class MyReaderPreference {

    private static final String PREFERENCE_NAME = "reader_preference";

    private SharedPreferences preferences;

    public MyReaderPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void write(String key, String value) {
        // commit writes to disk synchronously on the calling thread before returning.
        preferences.edit().putString(key, value).commit();
    }

    public void write(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public String readString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int readInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
