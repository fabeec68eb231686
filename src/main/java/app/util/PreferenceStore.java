package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, the "settings" file that SettingsConfig keeps. The put methods save in
 * the background (apply), the put...2 methods save before they return (commit).
 */
public class PreferenceStore {
    private static final String FILE_NAME = "settings";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** False while the key has not been saved. */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putBoolean2(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putInt2(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
