/*
 * Stores and reads string values in the app-private shared preferences file named by STORE_NAME.
 * One editor, created in the constructor, serves every write. Each put method commits before
 * returning, so the values can be read through prefs right after.
 */
package sdk.kit.common.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceStore {

    public static final String STORE_NAME = "UnionStore";
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return this.prefs.getString(key, "");
    }

    public Map<String, String> getStrings(List<String> keys) {
        Map<String, String> result = new HashMap<String, String>();
        for (String item : keys) {
            // Repeated keys in the list end up as a single map entry.
            result.put(item, this.prefs.getString(item, ""));
        }
        return result;
    }

    public void putString(String key, String value) {
        this.editor.putString(key, value);
        this.editor.commit();
    }

    public void putStrings(Map<String, String> options) {
        for (String key : options.keySet()) {
            // All entries are staged first, then written in a single commit.
            this.editor.putString(key, options.get(key));
        }
        this.editor.commit();
    }

}
