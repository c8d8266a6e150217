/*
 * Parcelable creator that rebuilds a FaceInfo through its Parcel constructor and allocates
 * FaceInfo arrays of the requested size.
 */
package com.cydelor.beautyedit.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FaceInfoCreator implements Parcelable.Creator<FaceInfo> {
	FaceInfoCreator() {
	}

	@Override
	public FaceInfo createFromParcel(Parcel in) {
		return new FaceInfo(in);
	}

	@Override
	public FaceInfo[] newArray(int size) {
		return new FaceInfo[size];
	}
}
