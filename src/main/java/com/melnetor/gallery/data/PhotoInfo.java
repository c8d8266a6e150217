/*
 * Holds one media item's store fields, its file path and UI flags, and is the base for date
 * headers and videos, which override the type and span size hooks. Equality rests on the file path
 * alone, ordering puts newer date_added first, and only date_added, _id, _bucket_id and _data are
 * parceled.
 */
package com.melnetor.gallery.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PhotoInfo implements Parcelable, Comparable<PhotoInfo> {
	public long date_added;
	public int _id;
    public int _bucket_id;
	public String _data;//the path of the photo.

    public Uri uri;

    public boolean isLoading;
    public boolean isEnable = true;
    public String mName;// datetime  when (item is a date of the time linear)

    public static final Parcelable.Creator<PhotoInfo> CREATOR = new PhotoInfoCreator();

	public PhotoInfo() {

	}

    public static PhotoInfo build() {
        return new PhotoInfo();
    }

    @Override
    public boolean equals(Object arg0) {
        // Only arguments that are not PhotoInfo fall back to identity comparison.
        if (arg0 instanceof PhotoInfo) {
            return equals((PhotoInfo)arg0);
        } else {
            return super.equals(arg0);
        }

    }

    public String getPath() {
        return _data;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isVideo() {
        return getType() == 2;//type==2 is video
    }

    public PhotoInfo setData(String path) {
        // A null path leaves the current value in place.
        if(path == null) return this ;
        _data = path;
        return this;
    }

    public int getSpanSize() {
        return 1;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public int getType() {
        return 1;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(date_added);
		dest.writeInt(_id);
		dest.writeInt(_bucket_id);
        dest.writeString(_data);
	}

    @Override
    public int compareTo(PhotoInfo photoInfo) {
        if (photoInfo == null) {
            return 0;
        }
        if (this.date_added > photoInfo.date_added) {
            return -1;
        } else if (this.date_added < photoInfo.date_added) {
            return 1;
        }
        return 0;
    }

    /**
     * Reads in the same order writeToParcel writes: a long, two ints, then a string; uri, the
     * flags and mName keep their defaults.
     */
    public PhotoInfo(Parcel in) {
		date_added = in.readLong();
		_id = in.readInt();
        _bucket_id = in.readInt();
        _data = in.readString();
	}

    private boolean equals(PhotoInfo photoInfo) {
        if(photoInfo == null) {
            return false;
        }
        // Items with null or empty paths are never equal, even to themselves, so date headers,
        // whose path is empty, never match anything.
        if (!TextUtils.isEmpty(_data) && !TextUtils.isEmpty(photoInfo._data)) {
            return _data.equals(photoInfo._data);
        }
        return false;
    }

}
