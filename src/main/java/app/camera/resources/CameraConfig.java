/*
 * Persists the last chosen camera filter in private shared preferences, preferring the filter's
 * path and falling back to a raw position. Positions count the local filter list first, then the
 * online list, so with four local filters position 3 is local item 3 and position 5 is online item
 * 1. getLastFilterIndex maps a saved path back to a position through indexOfFilterPath, and
 * setLastFilterIndex maps a position to a filter through getFilterAt.
 */
package app.camera.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovo.render.engine.filter.FilterManager;
import com.cydelor.mediabridgelib.bean.Filter;

import java.util.List;

public class CameraConfig {
    private static CameraConfig instance = null;

    private CameraConfig(Context context) {
        this.context = context;
    }

    /**
     * Lazily created singleton without synchronization; it keeps the first Context passed, and the
     * contexts of later calls are ignored.
     */
    public static CameraConfig getInstance(Context context) {
        if (instance == null)
            instance = new CameraConfig(context);
        return instance;
    }

    private Context context = null;
    private SharedPreferences preferences = null;

    /**
     * Whichever of these methods runs first opens the preferences file; apply writes
     * asynchronously.
     */
    private void putInt(String key, int value) {
        if (preferences == null)
            preferences = context.getSharedPreferences("camera_config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void putString(String key, String value) {
        if (preferences == null)
            preferences = context.getSharedPreferences("camera_config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public int getLastFilterIndex() {
        if (preferences == null)
            preferences = context.getSharedPreferences("camera_config_pref", Context.MODE_PRIVATE);

        // Looking up by path gives the filter's current position even if the lists were reordered;
        // a path no longer listed falls through to the stored index.
        String path = preferences.getString("lastFilterPath", null);
        if (path != null) {
            int index = indexOfFilterPath
                    (path, FilterManager.getLocalFilters(), FilterManager.getOnlineFilters());
            if (index != -1) return index;
        }

        int index = preferences.getInt("lastFilterIndex", 0);
        // A stored index at or past the local size plus 2 is moved up by 2, so with 10 local
        // filters a stored 12 becomes 14.
        if (index >= FilterManager.getLocalFilters().size() + 2) {
            index += 2;
        }
        if (index < 0) index = 0;
        return index;
    }

    public void setLastFilterIndex(int index) {
        if (index < 0) index = 0;
        Filter filter = getFilterAt
                (index, FilterManager.getLocalFilters(), FilterManager.getOnlineFilters());
        // A known filter writes only its path and leaves any older stored index in place; an
        // unresolved position clears the path so the index is used on reading.
        if (filter != null) {
            putString("lastFilterPath", filter.getPath());
        } else {
            putString("lastFilterPath", null);
            putInt("lastFilterIndex", index);
        }
    }

    public int indexOfFilterPath(String path, List<Filter> local, List<Filter> online) {
        if (path == null) return -1;
        if (local != null) {
            for (int i = 0; i < local.size(); ++i) {
                if (local.get(i).getPath().equals(path))
                    return i;
            }
        }
        if (online != null) {
            for (int i = 0; i < online.size(); ++i) {
                if (online.get(i).getPath().equals(path))
                    return i + (local != null ? local.size() : 0);
            }
        }
        return -1;
    }

    public Filter getFilterAt(int index, List<Filter> local, List<Filter> online) {
        if (local != null && index >= 0 && index < local.size()) {
            return local.get(index);
        } else if (index >= local.size() && index < (local.size() + online.size())) {
            return online.get(index - local.size());
        }
        return null;
    }
}
