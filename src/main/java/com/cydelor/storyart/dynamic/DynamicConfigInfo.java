/*
 * Holds the data for one dynamic template and carries it across Android parcels. createFromConfig
 * turns a StaticModelConfig into an instance: it builds dataPath from the root, converts the
 * elements into layer items through DynamicTextInfo, and uses buildTextItems to load and parse the
 * JSON of each animated-text element into a DynamicTextItem. Runtime objects such as bitmaps,
 * video layers, text layers and the preview are attached later through the setters. clear drops
 * those objects along with rootPath, but keeps dataPath, both item lists and the ready flag.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.app.dynamictextlib.MediaTextInfo;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.bean.StaticElementType;
import com.cydelor.storyart.bean.StaticModelConfig;
import com.cydelor.storyart.config.StoryPreferences;
import com.cydelor.storyart.render2.TextLayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicConfigInfo implements Parcelable {
    private String dataPath = null;
    /**
     * The transient marker matters only to Java serialization; writeToParcel still writes this
     * map, and layers below, through writeSerializable.
     */
    private transient HashMap<String, Bitmap> bitmaps = null;
    private transient HashMap<String, VideoEntry> layers = null;
    private List<DynamicTextInfo> layerItems = null;
    private List<DynamicTextItem> textItems = null;
    /**
     * This field is never written to the parcel, so a copy rebuilt from a Parcel starts without a
     * preview.
     */
    private Bitmap previewBitmap;
    private boolean ready = false;
    private String rootPath = null;
    /**
     * Text layers are not parceled either, so a parceled copy starts with null here.
     */
    private transient List<TextLayer> textLayers = null;

    public static final Creator<DynamicConfigInfo> CREATOR = new DynamicConfigInfoCreator();


    public DynamicConfigInfo() {

    }

    /**
     * The root is concatenated without adding a separator, so it needs a trailing one: "tpl/"
     * gives "tpl/data.json", while "tpl" gives "tpldata.json".
     */
    public DynamicConfigInfo(String root) {
        dataPath = root + "data.json";
    }

    public void setBitmaps(HashMap<String, Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setTextItems(List<DynamicTextItem> textItems) {
        this.textItems = textItems;
    }

    public String getRootPath() {
        return rootPath;
    }

    public List<DynamicTextInfo> getLayerItems() {
        return layerItems;
    }

    public HashMap<String, Bitmap> getBitmaps() {
        return bitmaps;
    }

    public String getDataPath() {
        return dataPath;
    }

    public List<DynamicTextItem> getTextItems() {
        return textItems;
    }

    public List<TextLayer> getTextLayers() {
        return textLayers;
    }

    public HashMap<String, VideoEntry> getLayers() {
        return layers;
    }

    public boolean isReady() {
        return ready;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void clear() {
        textLayers = null;
        previewBitmap = null;
        rootPath = null;
        layers = null;
        bitmaps = null;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other misaligns every later read.
     */
    protected DynamicConfigInfo(Parcel in) {
        dataPath = in.readString();
        bitmaps = (HashMap<String, Bitmap>) in.readSerializable();
        layers = (HashMap<String, VideoEntry>) in.readSerializable();
        layerItems = new ArrayList<>();
        in.readList(layerItems, DynamicTextInfo.class.getClassLoader());
        ready = in.readByte() != 0;
        rootPath = in.readString();
        textItems = new ArrayList<>();
        in.readList(textItems, MediaTextInfo.class.getClassLoader());
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setTextLayers(List<TextLayer> textLayers) {
        this.textLayers = textLayers;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setLayers(HashMap<String, VideoEntry> layers) {
        this.layers = layers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dataPath);
        dest.writeSerializable(bitmaps);
        dest.writeSerializable(layers);
        dest.writeList(layerItems);
        // ready travels as one byte, 1 for true and 0 for false, and the Parcel constructor treats
        // any non-zero byte as true.
        dest.writeByte((byte) (ready ? 1 : 0));
        dest.writeString(rootPath);
        dest.writeList(textItems);
    }

    public void setLayerItems(List<DynamicTextInfo> layerItems) {
        this.layerItems = layerItems;
    }

    /**
     * Returns null when the root path is empty or the config has no element list. Otherwise the
     * result's rootPath field stays null, and only dataPath is derived from the root.
     */
    public static DynamicConfigInfo createFromConfig(StaticModelConfig config) {
        String rootPath = config.getRootPath();
        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }
        List<StaticElement> staticElements = config.getElements();
        if (staticElements == null) {
            return null;
        }
        DynamicConfigInfo ret = new DynamicConfigInfo(rootPath);
        ret.setLayerItems(DynamicTextInfo.fromStaticElements(staticElements, rootPath));
        ret.setTextItems(buildTextItems(staticElements, rootPath));
        return ret;
    }

    /**
     * Builds one item for each animated-text element that has a placeholder and whose JSON parses
     * to a non-null MediaTextInfo; other elements are skipped. An input with no such elements
     * therefore yields an empty list, never null, and a JSONException on one element is printed
     * before the loop moves on to the next.
     */
    public static List<DynamicTextItem> buildTextItems(List<StaticElement> staticElements, String rootPath) {
        List<DynamicTextItem> ret = new ArrayList<>();
        String json;
        JSONObject jsonObject;
        MediaTextInfo dynamicInfo;

        for (StaticElement staticElement : staticElements) {
            if (staticElement.getType() != StaticElementType.ANIMATION_TEXT) {
                continue;
            }
            if (null == staticElement.getPlaceHolder()) {
                BZLogUtil.e("bz_DynamicConfigInfo", "null == staticElement.getPlaceHolder()");
                continue;
            }
            String pathAnimJson;
            // Joins root and source path with exactly one separator: "tpl" with "a.json" gives
            // "tpl/a.json", and "tpl/" gives the same result.
            if (rootPath.endsWith(File.separator)) {
                pathAnimJson = rootPath + staticElement.getSourcePath();
            } else {
                pathAnimJson = rootPath + File.separator + staticElement.getSourcePath();
            }
            json = TextPlaceholderLoader.readAssetText(StoryPreferences.getInstance().context, pathAnimJson);
            try {
                jsonObject = new JSONObject(json);
                dynamicInfo = com.app.dynamictextlib.TextInfoParser.instance.parse(jsonObject);
                // Values from the static element override whatever the animation JSON set for
                // start frame, spacing, angle, colour, font and placeholder.
                if (dynamicInfo != null) {
                    dynamicInfo.setStartFrame(staticElement.getStartFrame());
                    dynamicInfo.setLineSpacing(staticElement.getLineSpacing());

                    // Spacing values of 1 or more are stored with an offset of 1
                    if(staticElement.getTextSpacing() >= 1) {
                        // For example, a stored 3 becomes 2, while a stored 0 is passed through
                        // unchanged.
                        dynamicInfo.setTextSpacing(staticElement.getTextSpacing() - 1);
                    } else {
                        dynamicInfo.setTextSpacing(staticElement.getTextSpacing());
                    }

                    dynamicInfo.setAngle(staticElement.getAngle());
                    dynamicInfo.setTextColor(staticElement.getTextColor());
                    dynamicInfo.setFontName(staticElement.getFontName());

                    dynamicInfo.setPlaceHolder(staticElement.getPlaceHolder());
                    dynamicInfo.setFontName(staticElement.getFontName());
                    ret.add(new DynamicTextItem(staticElement, dynamicInfo));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
