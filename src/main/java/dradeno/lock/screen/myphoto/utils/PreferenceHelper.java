/*
 * Each call fetches the default SharedPreferences for the given context, so every context of the
 * app reaches the same store. Getters return the supplied default when the key is absent, and each
 * setter writes one key in its own edit.
 */
package dradeno.lock.screen.myphoto.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Reads and writes the app's settings in the default shared preferences. */
public class PreferenceHelper {

    /** Set by the lock service once a pattern lock style is in use. */
    public static boolean patternStyleSet = false;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once, so a following get sees the new value. It
        // writes to disk in the background and reports no failure.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
