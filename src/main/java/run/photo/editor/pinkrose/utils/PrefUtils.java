/*
 * Reads and writes booleans in the app's default shared preferences, and returns the given default
 * when a key is absent. apply() writes to disk in the background, but getBoolean sees the new
 * value at once.
 */
package run.photo.editor.pinkrose.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
