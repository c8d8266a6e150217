/*
 * Pairs an animated-text element with its parsed text info and moves both through a Parcel.
 * writeToParcel writes the element first and the text info second, and CREATOR reads them back in
 * that same order; both fields are final and set only in the constructor.
 */
package com.cydelor.storyart.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.dynamictextlib.MediaTextInfo;
import com.cydelor.storyart.bean.StaticElement;

/**
 * An animated-text element of a template with the text info parsed from its animation JSON.
 */
public class DynamicTextItem implements Parcelable {
    private final StaticElement staticElement;
    private final MediaTextInfo mediaTextInfo;

    /**
     * Each readParcelable gets the class loader of its own type so the parcel can rebuild that
     * class.
     */
    public static final Creator<DynamicTextItem> CREATOR = new Creator<DynamicTextItem>() {
        @Override
        public DynamicTextItem createFromParcel(Parcel in) {
            // The read order must match writeToParcel; swapping it would rebuild each value as the
            // wrong type.
            return new DynamicTextItem(in.<StaticElement>readParcelable(StaticElement.class.getClassLoader()),
                    in.<MediaTextInfo>readParcelable(MediaTextInfo.class.getClassLoader()));
        }

        @Override
        public DynamicTextItem[] newArray(int size) {
            return new DynamicTextItem[size];
        }
    };

    public DynamicTextItem(StaticElement staticElement, MediaTextInfo mediaTextInfo) {
        this.staticElement = staticElement;
        this.mediaTextInfo = mediaTextInfo;
    }

    public StaticElement getStaticElement() {
        return staticElement;
    }

    public MediaTextInfo getMediaTextInfo() {
        return mediaTextInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null entry and comes back as null.
        dest.writeParcelable(staticElement, flags);
        dest.writeParcelable(mediaTextInfo, flags);
    }
}
