/*
 * Holds one animation package's description: canvas size, duration, frame rate, version, a list of
 * typed layers, a list of static elements, and a flag for applying a filter to all content. The
 * path lookups scan the layers for the first one whose type equals an AnimationLayer constant and
 * join its relative path onto rootPath. excludeImageTypeElement replaces the element list, and its
 * output order depends on reverseSort, so that flag has to be set before the call. The object
 * crosses Android components as a Parcelable, and only the fields written in writeToParcel survive
 * the trip.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AnimationInfo implements Parcelable {

    /**
     * Each layer path is joined to this prefix with no separator added, so the prefix needs its
     * trailing slash: "dir/" plus "a.json" gives "dir/a.json", while "dir" would give "dira.json".
     */
    public String rootPath;

    public int version;
    public int width;
    public int height;
    public int duration;
    public int fps;
    private List<LayersBean> layers;
    private List<StaticElement> elements;

    private boolean apply_all_filter = true;

    public int getDuration() {
        return duration;
    }

    public List<StaticElement> getElements() {
        return elements;
    }

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public List<LayersBean> getLayers() {
        return layers;
    }

    /**
     * Returns the full path of the first lottie layer and ignores any later ones; a null or empty
     * layer list gives null.
     */
    public String getLottiePath() {
        if (null == layers) {
            return null;
        }

        for (LayersBean layersBean : layers) {
            if (AnimationLayer.TYPE_LOTTIE.equals(layersBean.getType())) {
                return rootPath + layersBean.getPath();
            }
        }
        return null;
    }

    public String getMusicPath() {
        if (null == layers) {
            return null;
        }

        for (LayersBean layersBean : layers) {
            if (AnimationLayer.TYPE_AUDIO.equals(layersBean.getType())) {
                return rootPath + layersBean.getPath();
            }
        }
        return null;
    }

    public String getVideoPath() {
        if (null == layers) {
            return null;
        }

        for (LayersBean layersBean : layers) {
            if (AnimationLayer.TYPE_OVERLAY_VIDEO.equals(layersBean.getType())) {
                return rootPath + layersBean.getPath();
            }
        }
        return null;
    }

    /**
     * Uses the same first-match scan as getMusicPath but returns the layer itself, so callers can
     * read its other fields such as replacePath.
     */
    public LayersBean getAudioLayer() {
        if (null == layers) {
            return null;
        }

        for (LayersBean layersBean : layers) {
            if (AnimationLayer.TYPE_AUDIO.equals(layersBean.getType())) {
                return layersBean;
            }
        }
        return null;
    }

    public String getRootPath() {
        return rootPath;
    }

    public int getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setElements(List<StaticElement> elements) {
        this.elements = elements;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLayers(List<LayersBean> layers) {
        this.layers = layers;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isApplyAllFilter() {
        return apply_all_filter;
    }

    public void setApplyAllFilter(boolean apply_all_filter) {
        this.apply_all_filter = apply_all_filter;
    }

    /**
     * 排除掉图片类型的静帧
     */
    public void excludeImageTypeElement() {
        if (null == elements) {
            return;
        }
        // Builds a new list rather than removing in place, so a list obtained earlier from
        // getElements keeps its image elements.
        List<StaticElement> layers = new ArrayList<>();
        // With reverseSort on, the survivors come out reversed: [text A, image B, text C] becomes
        // [C, A], and with it off they come out as [A, C]. Because the flag defaults to true, each
        // call left at the default flips the order again.
        if (reverseSort) {
            int size = elements.size();
            for (int i = size - 1; i >= 0; i--) {
                StaticElement layer = elements.get(i);
                if (layer.getType() != StaticElementType.IMAGE) {
                    layers.add(layer);
                }
            }
        } else {
            int size = elements.size();
            for (int i = 0; i < size; i++) {
                StaticElement layer = elements.get(i);
                if (layer.getType() != StaticElementType.IMAGE) {
                    layers.add(layer);
                }
            }
        }

        elements = layers;
    }

    /**
     * It is not written to the parcel, so an instance rebuilt from a Parcel starts with true
     * whatever the sender had set.
     */
    private transient boolean reverseSort = true;

    public void setReverseSort(boolean reverseSort) {
        this.reverseSort = reverseSort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, because a Parcel reads
        // values back by position.
        dest.writeString(this.rootPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.duration);
        dest.writeInt(this.fps);
        dest.writeInt(this.version);
        dest.writeTypedList(this.layers);
        dest.writeTypedList(this.elements);
        dest.writeInt(this.apply_all_filter ? 1 : 0);
    }

    public AnimationInfo() {
    }

    protected AnimationInfo(Parcel in) {
        this.rootPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readInt();
        this.fps = in.readInt();
        this.version = in.readInt();
        this.layers = in.createTypedArrayList(LayersBean.CREATOR);
        this.elements = in.createTypedArrayList(StaticElement.CREATOR);
        this.apply_all_filter = in.readInt() == 1;
    }

    public static final Parcelable.Creator<AnimationInfo> CREATOR = new AnimationInfoCreator();
}
