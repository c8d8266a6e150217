/*
 * Parcelable holder for a version string and a list of Image entries, each carrying an id, two
 * further strings and several ints. Both classes read fields from a Parcel in exactly the order
 * they write them, so adding or reordering a field means changing writer and reader together.
 */
package com.cydelor.storyart.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LottieAssets implements Parcelable {
    List<Image> assets;
    String version;

    /**
     * Reads version first, then the list through Image.CREATOR, mirroring writeToParcel.
     */
    protected LottieAssets(Parcel in) {
        version = in.readString();
        assets = in.createTypedArrayList(Image.CREATOR);
    }

    public static final Creator<LottieAssets> CREATOR = new Creator<LottieAssets>() {
        @Override
        public LottieAssets createFromParcel(Parcel in) {
            return new LottieAssets(in);
        }

        @Override
        public LottieAssets[] newArray(int size) {
            return new LottieAssets[size];
        }
    };

    public List<Image> getAssets() {
        return assets;
    }

    public String getV() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        // writeTypedList stores the element count before the elements, which createTypedArrayList
        // reads back; a null list comes back as null.
        dest.writeTypedList(assets);
    }

    public static class Image implements Parcelable {
        public String id;
        public int e;
        public int h;
        public String p;
        public String u;
        public int w;

        /**
         * Field order id, w, h, u, p, e must stay the same as in writeToParcel below.
         */
        protected Image(Parcel in) {
            id = in.readString();
            w = in.readInt();
            h = in.readInt();
            u = in.readString();
            p = in.readString();
            e = in.readInt();
        }

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeInt(w);
            dest.writeInt(h);
            dest.writeString(u);
            dest.writeString(p);
            dest.writeInt(e);
        }
    }
}
