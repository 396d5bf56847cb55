/*
 * Reads and writes int and boolean values in one named SharedPreferences file. Each call fetches
 * the preferences from the Context again. Writes use apply, which updates memory at once and
 * writes to disk in the background without reporting a failure.
 */
package picture.time.machine.album.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private final Context context;

    private final String name;

    public PreferenceHelper(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    private SharedPreferences getPreferences() {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
    }

    /**
     * The default is returned only when the key is absent.
     */
    public int getInt2(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public boolean getBoolean2(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public void putInt2(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void putBoolean2(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }
}
