package com.solvivex.pornblocker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value lives in one private preferences file, under its key only. The fourth boolean of
 * the String methods is "commit": true means the caller needs the write on disk before the call
 * returns (commit), false lets it be written in the background (apply). It never changes where a
 * value is kept, so a value written with either flag is read back with either flag; for a read it
 * has nothing to wait for, because SharedPreferences serves reads from memory that every write
 * updates at once.
 */
public class PreferenceUtil {
    private static final String PREF_NAME = "pornblocker_preferences";

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void write(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public boolean getBooleanFromPreference(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public void saveBooleanToPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public long getLongFromPreference(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public void saveLongToPreference(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * @param commit see the class comment; it does not affect which value is returned
     */
    public String getFromPreference(Context context, String key, String defaultValue, boolean commit) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public void saveToPreference(Context context, String key, String value, boolean commit) {
        write(getPreferences(context).edit().putString(key, value), commit);
    }

    /**
     * Always on disk before returning, whatever the flag says.
     */
    public void saveToPreferenceImmediately(Context context, String key, String value, boolean commit) {
        write(getPreferences(context).edit().putString(key, value), true);
    }

    public boolean contain(Context context, String key) {
        return getPreferences(context).contains(key);
    }

    /**
     * Drops the key, so contain() reports false afterwards (the buddy row relies on this).
     */
    public void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
