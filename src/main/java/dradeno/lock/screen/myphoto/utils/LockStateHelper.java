package dradeno.lock.screen.myphoto.utils;

import android.content.Context;

/**
 * Flags about the lock itself, such as ISLOCK (the lock screen is switched on), kept in the app's
 * settings. init must run before the flags are read or written.
 */
public class LockStateHelper {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean getFlag(String name) {
        return PreferenceHelper.getBoolean(context, name, false);
    }

    public static void setFlag(String name, boolean value) {
        PreferenceHelper.putBoolean(context, name, value);
    }
}
