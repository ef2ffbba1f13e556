package com.ydtx.rhsdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the channel SDK's preference helper: ints kept in SharedPreferences.
 */
public class SimplePreference {
    private static final String NAME = "ydsdk";

    public static void putInt(String key, int value, Context context) {
        Log.i("SimplePreference", "putInt " + key + "=" + value);
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
