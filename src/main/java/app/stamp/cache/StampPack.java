/*
 * Represents a stamp pack folder (mRoot, either absolute or asset-relative) whose config.json
 * holds the pack name and a list of stamp subfolders. The config is parsed lazily by loadConfig on
 * the first getItems, getName, isEmpty or getUrlOf call, and it builds one StampItem per list
 * entry. Remote shop packs also keep a "url" file with one line per stamp, matched to items by
 * index. Shop metadata is set from outside. The daily refresh state lives in the default
 * SharedPreferences, keyed by the shop id stored in position.
 */
package app.stamp.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.mediabridgelib.util.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.stamp.loader.ImageLoader2;

public class StampPack extends ImageLoader2 {
    private boolean enabled = false;
    /**
     * Null until the first loadConfig. After that it is an empty list if the config could not be
     * read or parsed.
     */
    protected ArrayList<StampItem> items = null;
    protected String name = null;
    /**
     * Holds the list position and also the shop id written by setId. refreshUpdateDay treats 0 as
     * "no shop id".
     */
    protected int position;
    private String description;
    private String category;
    private ResourceInfo resourceInfo = null;
    /**
     * Line i of the url file belongs to entry i of items, so both must follow the same order.
     */
    private List<String> urls = new ArrayList<String>();

    private boolean remote = false;
    private String imageUrl;
    private String packageUrl;
    private String eventName;

    public StampPack(Context ctx, String folder) {
        super(ctx, folder);
    }

    /** Shop id of a remote pack; the same number as its position key. */
    public void setId(int id) {
        this.position = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /** A pack listed by the shop whose stamps are fetched one by one from their urls. */
    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    /** A remote pack whose thumbnail list has not been written to its folder yet. */
    public boolean needsThumbDownload() {
        // getItems triggers parsing, so this can read config.json from disk.
        return remote && getItems().isEmpty();
    }

    /** Time the pack's url list was last written, in ms ("0" when it never was). */
    public String getUpdatedTime() {
        // File.lastModified returns 0 for a missing file, which is why "0" means the url list was
        // never written.
        return String.valueOf(new File(mRoot + "/url").lastModified());
    }

    /** A remote pack already on disk is refreshed from the shop once a day. */
    public boolean needsUpdate(Context context, String updatedTime) {
        // The "0" check runs first, so packs that were never downloaded do not touch the
        // preferences. refreshUpdateDay stores today's day, so only the first call of a day
        // returns true.
        return remote && !"0".equals(updatedTime) && refreshUpdateDay(context, position);
    }

    private void loadUrls() {
        // The file is read only while the list is empty, so an empty or missing url file is tried
        // again on every call.
        if (urls != null && urls.size() > 0) {
            return;
        }
        try {
            String urlFile = mRoot + "/url";
            BufferedReader reader = new BufferedReader(new FileReader(
                    urlFile));
            String line;
            // Every line, blank ones included, becomes an entry, so a stray line shifts the index
            // match with items.
            while ((line = reader.readLine()) != null) {
                urls.add(line);
            }
        } catch (Exception e) {
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPosition() {
        return position;
    }

    public int getShopType() {
        // With no resource info attached, the shop type is reported as 0.
        if (resourceInfo == null) {
            return 0;
        } else {
            return resourceInfo.getShoptype();
        }
    }

    public ArrayList<StampItem> getItems() {
        loadConfig();
        return items;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void reload() {
        // Dropping items makes the guard in loadConfig fail, so the config is parsed again. The
        // urls list is kept.
        items = null;
        loadConfig();
    }

    public String getName() {
        loadConfig();
        return name;
    }

    @Override
    public Bitmap getThumbnail() {
        Bitmap bm = null;
        try {
            bm = super.getThumbnail();
        } catch (Exception e) {
        }
        // Falls back to decoding thumb.png directly when the inherited loader throws or returns
        // null.
        return bm == null ? loadThumbnail() : bm;
    }

    protected synchronized void loadConfig() {
        // The guard only skips when items is non-empty, so a pack with a broken or empty list is
        // parsed again on every call. Synchronization keeps concurrent callers from building the
        // list twice.
        if (items != null && items.size() > 0) {
            return;
        }

        DebugLog.startTimer("loadConfig");
        String jstr = readConfigText("config.json");
        // The list is assigned before parsing, so a failure leaves an empty list, or a partial one
        // if the failure happens mid-array, rather than null.
        items = new ArrayList<StampItem>();
        try {
            JSONObject json = new JSONObject(jstr);
            String stampName = json.getString("name");
            // The returned value is not used here. Subclasses can override the hook.
            resolvePath(stampName);
            this.name = stampName;
            JSONArray stamps = json.getJSONArray("list");
            int len = stamps.length();
            for (int i = 0; i < len; i++) {
                String sfolder = stamps.getString(i);
                // Each item root is the pack root plus the entry. For example, ".../stamp_cats"
                // with "s01" gives ".../stamp_cats/s01".
                StampItem item = new StampItem(mContext, mRoot + "/"
                        + sfolder);
                items.add(item);
            }
        } catch (Exception e) {
        }
        DebugLog.stopTimer("loadConfig");
    }

    public void setResourceInfo(ResourceInfo info) {
        this.resourceInfo = info;
    }

    protected String resolvePath(String stampName) {
        return stampName;
    }

    /**
     * 不检查items列表中每个item的封面，列表有内容或存在url文件则返回false。
     */
    public boolean isEmpty() {
        loadConfig();

        File f = new File(mRoot + "/url");

        boolean noStatic = items == null || items.size() <= 0;

        // True only when there are no parsed items and no url file either. A remote pack with urls
        // but no items still counts as non-empty.
        return noStatic && !f.exists();
    }

    protected String readConfigText(String name) {
        String sfile = mRoot + "/" + name;

        InputStream instream = null;
        InputStreamReader reader = null;
        String txt = null;
        try {
            // Absolute paths are tried on disk first, and a missing file falls through to the
            // assets. Relative paths go only to the assets. If both fail, null is returned, the
            // JSON parse in loadConfig then fails inside its catch, and the pack ends up with an
            // empty item list.
            if (sfile.startsWith("/")) {
                try {
                    instream = new FileInputStream(sfile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (instream == null) {
                try {
                    instream = mContext.getAssets().open(sfile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (instream == null) {
                return null;
            }

            reader = new InputStreamReader(instream);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[512];
            // Reads 512-character chunks until read returns -1 at end of stream.
            for (int len; (len = reader.read(buffer)) > 0; ) {
                builder.append(buffer, 0, len);
            }
            txt = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtil.closeSilently(reader);
            CommonUtil.closeSilently(instream);
        }

        return txt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected Bitmap loadThumbnail() {
        String sfile = mRoot + "/thumb.png";
        FileInputStream instream = null;
        try {
            instream = new FileInputStream(sfile);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = true;
            // The same 320 dpi baseline as loadStampScaled, so pack and stamp thumbnails scale
            // alike.
            opts.inDensity = 320;
            opts.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
            Bitmap bm = BitmapFactory.decodeStream(instream, null,
                    opts);
            return bm;
        } catch (Exception e) {
        } finally {
            CommonUtil.closeSilently(instream);
        }

        return null;
    }

    /**
     * Returns true at most once per calendar day for each shop id, and records the day while doing
     * so. For example, if the stored day is 14, a call on the 14th returns false, and a call on
     * the 15th returns true and stores 15. A shop id of 0 is never refreshed.
     */
    public boolean refreshUpdateDay(Context context, int shopId) {

        if (shopId == 0) {
            return false;
        }

        boolean isToUpdate = false;
        Date d = new Date(System.currentTimeMillis());
        // "dd" formats the day of the month as "01" to "31", which becomes 1 to 31.
        int day = Integer.valueOf(new SimpleDateFormat("dd").format(d));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        String key = "stamp_detail_update_" + shopId;
        // The default of -1 never equals a real day, so the first check for a shop id always asks
        // for an update.
        if (day != sp.getInt(key, -1)) {
            isToUpdate = true;
            editor.putInt(key, day);
            editor.apply();
        }
        return isToUpdate;
    }

    public String getUrlOf(StampItem item) {
        loadConfig();
        loadUrls();

        try {
            // indexOf uses StampItem.equals, which compares roots. An item that is not found gives
            // -1, and a url list that is too short also throws; both cases return null.
            int idx = items.indexOf(item);
            return urls.get(idx);
        } catch (Exception e) {
            return null;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
