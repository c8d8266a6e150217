/*
 * Represents a pack whose stamps are IndexedStampItems held in items2 rather than the inherited
 * items list. getItems and loadConfig are both overridden so that only items2 is filled and
 * returned. Each item's root is the raw list entry, not prefixed with the pack folder, and all
 * items of one parse share a single timestamp for their cache keys.
 */
package app.stamp.cache;

import android.content.Context;

import com.cydelor.advanceditor.editbase.network.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimedStampPack extends StampPack {
    public TimedStampPack(Context context, String path) {
        super(context, path);
    }

    @Override
    public ArrayList<StampItem> getItems() {
        loadConfig();
        return items2;
    }

    protected ArrayList<StampItem> items2 = new ArrayList<>();

    @Override
    protected synchronized void loadConfig() {
        // As in StampPack, only a non-empty list skips parsing, so a failed config is read again
        // on the next call.
        if (items2 != null && items2.size() > 0) {
            return;
        }

        DebugLog.startTimer("loadConfig");
        String jstr = readConfigText("config.json");
        items2 = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jstr);
            String stampName = json.getString("name");
            resolvePath(stampName);
            this.name = stampName;
            JSONArray stamps = json.getJSONArray("list");
            int len = stamps.length();

            // Taken once before the loop, so every item of this parse gets the same timestamp in
            // its "index_timestamp" key.
            long t = Calendar.getInstance().getTimeInMillis();

            for (int i = 0; i < len; i++) {
                String sfolder = stamps.getString(i);
                // The entry itself becomes the root, so list entries here name stamp folders
                // directly rather than relative to this pack.
                IndexedStampItem item = new IndexedStampItem(mContext, sfolder, i, t);
                items2.add(item);
            }
        } catch (Exception e) {
        }
        DebugLog.stopTimer("loadConfig");
    }

    @Override
    public boolean isEmpty() {
        // Always reports content, so callers never treat this pack as empty, even when its config
        // failed to load.
        return false;
    }


}
