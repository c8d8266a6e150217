/*
 * Rebuilds AlbumSize objects from a Parcel and allocates arrays of them, for Parcelable use.
 */
package com.melnetor.gallery.helper;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumSizeCreator implements Parcelable.Creator<AlbumSize> {
	@Override
	public AlbumSize createFromParcel(Parcel parcel) {
		return new AlbumSize(parcel);
	}

	@Override
	public AlbumSize[] newArray(int i) {
		return new AlbumSize[i];
	}
}
