/*
 * Keeps editor-wide settings in one shared instance: screen and bar sizes measured in init, values
 * the host sets such as source, mode and size, and flags stored in the "config_pref" shared
 * preferences file. init must run first, because most preference helpers, the package lookup and
 * getEditorHeight read the context or the sizes it stores. Preferences are opened by whichever
 * method first needs them and then kept in prefs. Version checks read the installed package again
 * on each call and compare its version code with codes stored under caller-chosen keys.
 */
package com.cydelor.advanceditor.editbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.advanceditor.editbase.network.NavigationBarUtil;
import com.cydelor.advanceditor.editbase.network.ScreenUtil;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.mediabridgelib.util.ScreenSize;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;

public class EditConfig {
    public static final String CONFIG_PREF_FILE = "config_pref";
    public static final String NEW_ICON_STAMP_ID_KEY = "new_icon_num";
    public static final String SP_KEY_POINT_VIP_ADS = "sp_key_point_vip_ads";
    public static final String SP_KEY_VIP_ADS = "sp_key_vip_ads";
    /**
     * The constructor is private, so getInstance is the only way to reach this object, and every
     * caller shares its fields.
     */
    private static EditConfig instance = null;
    public Context context = null;
    public int editorHeight;
    private ImageLoader imageLoader;
    public int mode = 1;
    private SharedPreferences prefs = null;
    public int screenHeight = 0;
    public int screenWidth = 0;
    private String versionName = null;
    private int versionCode = -1;
    private String channel = "";
    private String source = "";
    private int bottomBarHeight = 0;
    private int topBarHeight = 0;
    private int statusBarHeight = 0;
    private int navBarHeight = 0;
    /**
     * When positive, getEditorHeight returns this value as it is; zero or less means the height is
     * computed from the screen and bars.
     */
    private int fixedHeight = 0;
    private boolean enabled = true;
    private int size = 0;

    public static EditConfig getInstance() {
        if (instance == null) {
            instance = new EditConfig();
        }
        return instance;
    }

    /**
     * Fills versionCode and versionName from the installed package. If the lookup fails, both keep
     * their previous values, so versionCode stays -1 if no lookup has succeeded yet.
     */
    private void loadPackageInfo() {
        PackageManager packageManager = this.context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
    }

    private boolean isVipAdsPoint() {
        return getPrefBoolean(SP_KEY_POINT_VIP_ADS, false);
    }

    /**
     * Call once with a Context before the other members.
     */
    public EditConfig init(Context context) {
        this.context = context;
        ScreenSize screenSize = CommonUtil.getScreenSize(context);
        this.screenWidth = screenSize.getW();
        this.screenHeight = screenSize.getH();
        this.editorHeight = screenSize.getH();
        // This reads the context through the shared instance, so it depends on the assignment at
        // the top of init having already run.
        ScreenSizeUtil.initScreenSize(getInstance().context);
        // Bar sizes are given in dp and converted to pixels for this screen; setBottomBarHeight
        // can replace the bottom value later.
        this.bottomBarHeight = DensityUtil.dp2px(context, 140.0f);
        this.topBarHeight = DensityUtil.dp2px(context, 54.0f);
        this.statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        this.navBarHeight = NavigationBarUtil.getNavigationBarHeight(context);
        return this;
    }

    public int getTopBarHeight() {
        return this.topBarHeight;
    }

    public int getBottomBarHeight() {
        return this.bottomBarHeight;
    }

    public void saveEditMode(int mode) {
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences(CONFIG_PREF_FILE, 0);
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        // The key depends on the mode, but the value stored is the current version code. A later
        // checkVersionChanged call with this same key therefore returns false until the installed
        // version changes.
        edit.putInt("editor_edit_mode_new_" + mode, getVersionCode());
        edit.apply();
    }

    public int getEditorHeight() {
        int i = this.fixedHeight;
        // Example with no fixed height: screen 2400, status bar 80, bottom bar 420 gives 2400 - 80
        // - 420 = 1900. With fixedHeight 1500 the result is 1500.
        return i <= 0 ? (this.screenHeight - this.statusBarHeight) - this.bottomBarHeight : i;
    }

    public int getVersionCode() {
        loadPackageInfo();
        return this.versionCode;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isVipAds() {
        // Returns true if either stored flag is true; a missing flag counts as false.
        return getPrefBoolean(SP_KEY_VIP_ADS, false) || isVipAdsPoint();
    }

    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public EditConfig setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        return this;
    }

    public void saveNewIconFlag(String stampId, boolean result) {
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences(CONFIG_PREF_FILE, 0);
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean(NEW_ICON_STAMP_ID_KEY + stampId, result);
        edit.apply();
    }

    public EditConfig setSource(String source) {
        this.source = source;
        return this;
    }

    public String getChannel() {
        return this.channel;
    }

    public boolean isNewIconShown(String stampId) {
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences(CONFIG_PREF_FILE, 0);
        }
        return this.prefs.getBoolean(NEW_ICON_STAMP_ID_KEY + stampId, false);
    }

    public EditConfig setBottomBarHeight(int bottomBarHeight) {
        // Values of zero or less are ignored, so the dp-based default from init stays in place.
        if (bottomBarHeight > 0) {
            this.bottomBarHeight = bottomBarHeight;
        }
        return this;
    }

    public EditConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Debug mode is the enabled flag: it keeps DebugLog on and makes ShopApi use the test host.
     */
    public EditConfig setDebug(boolean debug) {
        // This writes the same field as setEnabled, so whichever of the two is called last decides
        // the value.
        this.enabled = debug;
        return this;
    }

    /**
     * The app's package name, sent to the shop server as the source.
     */
    public EditConfig setPackageName(String packageName) {
        // This shares the source field with setSource; the last call wins.
        this.source = packageName;
        return this;
    }

    public EditConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public EditConfig setSize(int size) {
        this.size = size;
        return this;
    }

    public boolean checkVersionChanged(String intentName) {
        if (this.prefs == null) {
            this.prefs = this.context.getSharedPreferences(CONFIG_PREF_FILE, 0);
        }
        // A key that was never stored reads as 0, so the first call for any key returns true and
        // records the code. Example: stored 0 and current 57 returns true and stores 57; the next
        // call returns false.
        boolean z = this.prefs.getInt(intentName, 0) != getVersionCode();
        if (z) {
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putInt(intentName, getVersionCode());
            edit.apply();
        }
        return z;
    }

    public String getSource() {
        return this.source;
    }

    public EditConfig setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void loadImage(Context context, String uri, ImageView imgView, ImageLoader.ImageLoaderOptions options) {
        ImageLoader imageLoader = this.imageLoader;
        if (imageLoader != null) {
            imageLoader.loadImage(context, uri, imgView, options);
            return;
        }
        // Reached only when setImageLoader was never called or was given null.
        throw new RuntimeException("An ImageLoader Interface must be registered to load images !");
    }

    private EditConfig() {
    }

    public boolean getPrefBoolean(String key, boolean defValue) {
        Context ctx;
        // Unlike the other preference methods, this one works without a context: before init it
        // simply returns defValue.
        if (this.prefs == null && (ctx = this.context) != null) {
            this.prefs = ctx.getSharedPreferences(CONFIG_PREF_FILE, 0);
        }
        SharedPreferences sharedPreferences2 = this.prefs;
        return sharedPreferences2 != null ? sharedPreferences2.getBoolean(key, defValue) : defValue;
    }
}
