/*
 * Process-wide settings store built as a lazily created singleton. It reads and writes flags,
 * counters, purchase data and VIP state in two SharedPreferences files, config_pref and app_data,
 * and it can also clear the FilterFactory file. Most config_pref reads use a cached instance,
 * while writes go through SharedPrefs.putValue into the same file name, and the platform shares
 * one instance per name, so a written value is read straight back. The public context field must
 * be set before any instance method that uses it, because none of them check it for null. The
 * class also caches the watermark bitmap and values taken from the locale.
 */
package com.cydelor.storyart.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cydelor.billing.util.Purchase;
import com.cydelor.storyart.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StoryPreferences {

    /**
     * Must be assigned by the caller before use, because helpers such as getIntPref dereference it
     * to open config_pref.
     */
    public Context context = null;
    public List<Object> cachedItems = new ArrayList<>();
    public List<Object> pendingItems = new ArrayList<>();
    /** TemplateDetailActivity's name for cachedItems: the same list. */
    public final List<Object> categoryList = cachedItems;
    /**
     * Lazily opened config_pref instance shared by the typed get and put helpers; each helper
     * opens it on first use while it is still null.
     */
    private SharedPreferences sharedPrefs = null;

    /**
     * Holds -1 until loadPackageInfo succeeds, and keeps its previous value whenever a package
     * lookup fails.
     */
    private int versionCode = -1;
    private String versionName = null;
    private Bitmap watermarkBitmap;

    public String countryCode = null;
    private String expirationDate = null;
    public boolean enabledFlag = true;
    public boolean debugFlag = false;

    public boolean vipFlag = false;
    
    /**
     * Read once when the singleton is built, so a later locale change is not reflected here.
     */
    public final String language = Locale.getDefault().getLanguage();

    /**
     * Static and null until initStoryDir runs; getStoryDir returns it unchanged.
     */
    private static String storyDir;


    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization guarantees that happens only once across threads.
     */
    private static class InstanceHolder {
        private final static StoryPreferences INSTANCE = new StoryPreferences();
    }

    public static StoryPreferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void loadPackageInfo() {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    public int getIntPref(String key, int defValue) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        }
        return sharedPrefs.getInt(key, defValue);
    }

    public void putLongPref(String key, long value) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        }
        // The write goes through SharedPrefs, which applies it asynchronously to disk but at once
        // in memory, so an immediate getLongPref already sees the new value.
        SharedPrefs.putValue(context, "config_pref", key, value);
    }

    /**
     * Opens config_pref directly instead of using the cached field; both refer to the same file.
     */
    public int getLastVersion() {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        return preferences.getInt("last_version", 0);
    }

    /**
     * Read, increment and write back in app_data: a stored 4 becomes 5, and a missing key counts
     * as 0 and becomes 1.
     */
    public void increaseShareCount(Context c) {
        String shareCount = "share_count";
        SharedPreferences preferences = c.getSharedPreferences("app_data", Context.MODE_PRIVATE);
        int count = preferences.getInt(shareCount, 0);
        int increaseCount = count + 1;
        SharedPrefs.putValue(c, "app_data", shareCount, increaseCount);
    }

    public int getVersionCode() {
        // Reloads the package info on every call instead of caching it.
        loadPackageInfo();
        return versionCode;
    }

    public Bitmap getWatermarkBitmap() {
        // The bitmap is decoded on the first call and then kept for the singleton's lifetime.
        if (watermarkBitmap == null) {
            watermarkBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.story_watermark);
        }
        return watermarkBitmap;
    }

    public void initStoryDir() {
        // Builds an absolute path that ends with a separator, such as filesDir/my_story/, so
        // callers can append file names directly.
        storyDir = context.getFilesDir().getAbsolutePath() + File.separator + "my_story" + File.separator;
    }


    /**
     * The watermark is on by default until setWatermarkSwitch(false) has been stored.
     */
    public boolean isWatermarkSwitchOn() {
        return getBooleanPrefDefault("switch_watermark_tag", true);
    }


    public boolean isVipAds() {
        return getBooleanPrefDefault("sp_key_vip_ads", false);
    }

    //init
    private StoryPreferences(){
        // countryCode comes from the default locale at construction, and it can be overwritten
        // later through its public field.
        this.countryCode = Locale.getDefault().getCountry();
    }

    public void putBooleanPref(String key, boolean value) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        }
        SharedPrefs.putValue(context, "config_pref", key, value);
    }

    public void increaseRejectRateCount(Context c) {
        String rejectRateCount = "reject_rate_count";
        SharedPreferences preferences = c.getSharedPreferences("app_data", Context.MODE_PRIVATE);
        int count = preferences.getInt(rejectRateCount, 0);
        SharedPrefs.putValue(c, "app_data", rejectRateCount, count + 1);
    }

    public static String getStoryDir() {
        return storyDir;
    }

    public long getLongPref(String key, long defValue) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        }
        return sharedPrefs.getLong(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getLongPref(key, defValue);
    }

    public void putLong(String key, long value) {
        putLongPref(key, value);
    }

    public void putIntPref(String key, int value) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        }
        SharedPrefs.putValue(context, "config_pref", key, value);
    }

    public void setPurchased(String key){
        Log.e("devtag", "setPurchased : " + key);
        // Marks the key in config_pref; isPurchased reads the same key with a default of false.
        putBooleanValue(key, true);
    }

    public static void increaseMvNewTagShowCount(Context c) {
        SharedPreferences preferences = c.getSharedPreferences("app_data", Context.MODE_PRIVATE);
        int count = preferences.getInt("mv_new_tag_show_count", 0);
        SharedPrefs.putValue(c, "app_data", "mv_new_tag_show_count", count + 1);
    }

    public boolean getBooleanPref(String key) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        }
        // Unlike getBooleanPrefDefault, a missing key reads as true here.
        return sharedPrefs.getBoolean(key, true);
    }

    public void putBooleanValue(String key, boolean value) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        }
        SharedPrefs.putValue(context, "config_pref", key, value);
    }


    /**
     * Shared reader behind isWatermarkSwitchOn, isVipAds and isPurchased; it returns value when
     * the key is missing.
     */
    public boolean getBooleanPrefDefault(String key, boolean value) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        }
        return sharedPrefs.getBoolean(key, value);
    }

    public boolean isPurchased(String key) {
        Log.e("devtag", "isPurchased : " + key);
        return getBooleanPrefDefault(key, false);
    }

    public void setWatermarkSwitch(boolean b) {
        putBooleanValue("switch_watermark_tag", b);
    }

    public void saveLastVersion(int currentVersion) {
        SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("last_version", currentVersion);
        // Writes last_version with apply directly rather than through SharedPrefs. getLastVersion
        // reads it back, returning 0 if it was never saved.
        editor.apply();
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Uses the context passed in, which shadows the field, so this method does not depend on the
     * field being set.
     */
    public void increaseLaunchCount(Context context) {
        Context c = context;
        String launchCount = "launch_count";
        SharedPreferences preferences = c.getSharedPreferences("app_data", Context.MODE_PRIVATE);
        int count = preferences.getInt(launchCount, 0);
        SharedPrefs.putValue(context, "app_data", launchCount, count + 1);
    }

    public void clearFilterPrefs() {
        SharedPreferences preferences = context.getSharedPreferences("FilterFactory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key from the FilterFactory file.
        editor.clear();
        editor.apply();
    }

    public void setVipAds(boolean b) {
        putBooleanValue("sp_key_vip_ads", b);
    }

    /** The subscription state synced from the billing inventory is the VIP state. */
    public void setSubscribed(boolean subscribed) {
        // The VIP state is stored under sp_key_vip_ads, which isVipAds reads with a default of
        // false.
        setVipAds(subscribed);
    }

    public void savePurchase(Purchase purchase) {
        if (purchase != null) {
            int vipLength = -1;
            String sku = purchase.getSku();
            // The sku picks the number of months to add. The two subscriptions give 1 and 12, 999
            // marks the lifetime purchase, and any other sku gives 0, so its expiration equals the
            // purchase day.
            switch (sku){
                case "1_month_subscribe":
                    vipLength = 1;
                    break;

                case "1_year_subscribe":
                    vipLength = 12;
                    break;

                case "1000d":
                    vipLength = 999;
                    break;
                    default:
                         vipLength = 0;
                        break;

            }
            Date date = new Date(purchase.getPurchaseTime());
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            // The lifetime case stores a fixed text instead of a date. Otherwise a
            // 1_year_subscribe purchase, for example, gets its purchase moment plus 12 months,
            // formatted as yyyy-MM-dd in the default time zone. Calendar.add clamps the day, so a
            // purchase on the 31st that lands in a 30-day month becomes the 30th.
            if(vipLength == 999){
                expirationDate = "永久使用";
            }else{
                calendar.setTime(date);
                calendar.add(Calendar.MONTH, vipLength);
                Date tmpDate = calendar.getTime();
                expirationDate = fmt.format(tmpDate);
            }
            SharedPreferences preferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // The formatted expiration and the raw month count are written to config_pref in a
            // single apply, and expirationDate also stays in memory.
            editor.putString("expriation_date", expirationDate);
            editor.putInt("vip_length", vipLength);
            editor.apply();
        }
    }

    public void setAlreadyRated(Context context, boolean b) {
        // Stored in app_data rather than config_pref, through SharedPrefs.
        SharedPrefs.putValue(context, "app_data", "already_rated", b);
    }

    /** The rating dialog ended with a rating (or reasons) given. */
    public void show(Activity activity, boolean rated) {
        // The flag records the given rated value, so passing false clears an earlier true.
        setAlreadyRated(activity, rated);
    }

    /** The rating dialog was closed without a rating. */
    public void hide(Activity activity) {
        // A dismissal only adds one to reject_rate_count and leaves already_rated unchanged.
        increaseRejectRateCount(activity);
    }

    public static int getMvNewTagShowCount(Context context) {
        SharedPreferences preferences2 = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
        // Reads the counter that increaseMvNewTagShowCount bumps, returning 0 if it was never
        // incremented.
        return preferences2.getInt("mv_new_tag_show_count", 0);
    }

}
