/*
 * Fluent builder that gathers launch options for a gallery screen into one Property object and
 * then starts an activity with it. Each setter writes into that Property and returns the builder.
 * Action overrides go into mapActions under fixed string keys. Each exec variant stores the
 * Property in a static map, keyed by the current uptime in milliseconds, and sends that key as the
 * "uniquekey" intent extra. It then starts either the given activity class or GalleryMultiActivity
 * or GalleryActivity, chosen by multiChoice. The static getProperty, clearPropery and clear
 * methods let the launched side look up or drop stored entries.
 */
package com.melnetor.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.version2.AbstractTypeItem;
import com.melnetor.gallery.version2.GalleryActivity;
import com.melnetor.gallery.version2.GalleryMultiActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ResourceType is the type accepted by the OnResultListener in listen: build yields a PhotoInfo
 * builder, and multiChoice switches it to List<PhotoInfo>.
 */
public class Gallery<ResourceType> {

    public final static String GALLEY_TYPE = "GALLERYTYPE";

    /**
     * Every setter writes into this single Property, and exec puts this same instance into
     * mMapProperty rather than building a new one.
     */
    private Property property = null;

    private Gallery(Property property) {
        this.property = property;
    }

    /**
     * The context argument is not used; every stored Property is removed, whichever launch stored
     * it.
     */
    public static void clear(Context context) {
        mMapProperty.clear();
    }

    /**
     * Static registry shared by all builders; exec only adds to it, so entries stay until
     * clearPropery or clear removes them.
     */
    private static Map<Long,Property> mMapProperty = new HashMap<Long, Property>();
    public static Property getProperty(Long key) {
        return mMapProperty.get(key);
    }

    public static void putProperty(Long key, Property pro){
        mMapProperty.put(key, pro);
    }

    /**
     * Returns whether a non-null Property was removed for the key; an unknown key gives false.
     */
    public static boolean clearPropery(Long key) {
        return null != mMapProperty.remove(key);
    }

    /**
     * startType becomes Property.type; every other option keeps Property's defaults until a setter
     * changes it.
     */
    public static Gallery<PhotoInfo> build(int startType) {
        Property property = new Property();
        property.type = startType;
        return new Gallery<PhotoInfo>(property);
    }

    //=============================================== 各种设置 ======================================================

    public Gallery<ResourceType> setViewBinder(Property.ViewBinder viewBinder) {
        property.viewBinder = viewBinder;
        return this;
    }

    public Gallery<ResourceType> add(AbstractTypeItem typeItem) {

        // Null and items already in the list (compared with equals) are skipped, so calling this
        // twice with the same item adds it once.
        if (typeItem != null && !property.iTypeItemList.contains(typeItem)) {
            property.iTypeItemList.add(typeItem);
        }

        return this;
    }

    public Gallery<ResourceType> add(List<AbstractTypeItem> typeItems) {
        if (typeItems != null) {
            // Appends the whole list as given, without the per-item null and duplicate check of
            // the single-item add.
            property.iTypeItemList.addAll(typeItems);
        }
        return this;
    }

    public Gallery<ResourceType> overrideBackPress(Property.Action action) {

        // The override methods only store the action; registering again under the same key
        // replaces the earlier action.
        property.mapActions.put("gallerybackicon", action);

        return this;
    }

    public Gallery<ResourceType> overrideGalleryFolder(Property.Action action) {

        property.mapActions.put("galleryfoldericon", action);

        return this;
    }

    public Gallery<ResourceType> overrideGalleryDel(Property.Action action) {

        property.mapActions.put("gallerydeletebtn", action);

        return this;
    }

    public Gallery<ResourceType> overrideBrowseConfirm(Property.Action action) {

        property.mapActions.put("browseconfirmbtn", action);

        return this;
    }

    public Gallery<ResourceType> overrideBrowseDel(Property.Action action) {

        property.mapActions.put("browsedeletebtn", action);

        return this;
    }

    public Gallery<ResourceType> externAction(Property.Action action) {

        // Unlike the plain overrides, externAction, enableCamera and enableShare also switch on a
        // flag next to storing the action.
        property.enableExtern = true;

        property.mapActions.put("browseextrabtn", action);

        return this;
    }

    public Gallery<ResourceType> enableCamera(Property.Action action) {

        property.enableCamera = true;

        property.mapActions.put("gallerycamerabtn", action);

        return this;
    }

    public Gallery<ResourceType> enableShare(Property.Action action) {

        property.enableShare = true;

        property.mapActions.put("browsesharebtn", action);

        return this;
    }

    public Gallery<List<PhotoInfo>> multiChoice() {
        // The flag is set on the current Property before cloning, so this builder and the returned
        // one both have multiChoice set; further setters should go to the returned builder, whose
        // listener receives List<PhotoInfo>.
        property.multiChoice = true;
        return new Gallery<List<PhotoInfo>>(property.clone());
    }

    public Gallery<ResourceType> addIntent(Intent intent) {
        // A supplied intent is reused by exec, which only sets its target class and adds the key
        // extra, so its other extras reach the started screen.
        property.intent = intent;
        return this;
    }

    public Gallery<ResourceType> listen(OnResultListener<ResourceType> listener) {
        property.listener = listener;
        return this;
    }

    public Gallery<ResourceType> enableAd() {
        property.enableAd = true;
        return this;
    }

    public Gallery<ResourceType> multiLimitNumber(int num) {
        // Stored as given, with no range check; multiMaxNumber sets a separate maximum field.
        property.multiLimitChooseNumber = num;
        return this;
    }

    public Gallery<ResourceType> multiLimitNumber(int num, int time) {
        property.multiLimitChooseNumber = num;
        property.multiLimitChooseTime = time;
        return this;
    }

    public Gallery<ResourceType> multiMaxNumber(int num) {
        property.multiMaxChooseNumber = num;
        return this;
    }

    //=============================================== 启动 ===========================================================

    public void exec(Context context, Class<? extends Activity> clazz) {
        long key = SystemClock.uptimeMillis();
        mMapProperty.put(key, property);

        if (property.intent == null) {
            property.intent = new Intent(context, clazz);
        } else {
            property.intent.setClass(context, clazz);
        }

        // The key is added even when the intent came from addIntent, so the started screen can
        // always find this Property in mMapProperty.
        property.intent.putExtra("uniquekey", key);

        // Starting an activity from a non-Activity context such as an Application or Service needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            property.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(property.intent);
    }

    /**
     * Same flow as the class-taking variant, but the target is GalleryMultiActivity when
     * multiChoice is set and GalleryActivity otherwise.
     */
    public void exec(Context context) {
        long key = SystemClock.uptimeMillis();
        mMapProperty.put(key, property);

        if (property.intent == null) {
            property.intent = new Intent(context,
                    property.multiChoice ? GalleryMultiActivity.class : GalleryActivity.class);
        } else {
            property.intent.setClass(context,
                    property.multiChoice ? GalleryMultiActivity.class : GalleryActivity.class);
        }
        property.intent.putExtra("uniquekey", key);

        if (!(context instanceof Activity)) {
            property.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(property.intent);
    }

    /**
     * Result variants need an Activity because startActivityForResult exists only there; the check
     * comes before the map put, so a rejected call stores nothing.
     */
    public void exec(Context context, int requestCode, Class<? extends Activity> clazz) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be Activity instance !!!");
        }

        long key = SystemClock.uptimeMillis();
        mMapProperty.put(key, property);

        if (property.intent == null) {
            property.intent = new Intent(context, clazz);
        } else {
            property.intent.setClass(context, clazz);
        }

        property.intent.putExtra("uniquekey", key);
        ((Activity)context).startActivityForResult(property.intent, requestCode);

    }

    /**
     * Same as the variant above with the class chosen by multiChoice; no NEW_TASK flag is added
     * since the context is an Activity.
     */
    public void exec(Context context, int requestCode) {
        if (!(context instanceof Activity)){
            throw new IllegalArgumentException("context must be Activity instance !!!");
        }

        long key = SystemClock.uptimeMillis();
        mMapProperty.put(key, property);

        if (property.intent == null) {
            property.intent = new Intent(context,
                    property.multiChoice ? GalleryMultiActivity.class : GalleryActivity.class);
        } else {
            property.intent.setClass(context,
                    property.multiChoice ? GalleryMultiActivity.class : GalleryActivity.class);
        }
        property.intent.putExtra("uniquekey", key);

        ((Activity)context).startActivityForResult(property.intent, requestCode);
    }
}
