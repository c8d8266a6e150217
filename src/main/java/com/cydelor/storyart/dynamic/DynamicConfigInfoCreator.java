/*
 * Parcelable creator that rebuilds DynamicConfigInfo objects from a Parcel and allocates typed
 * arrays of them during unparceling.
 */
package com.cydelor.storyart.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

final class DynamicConfigInfoCreator implements Parcelable.Creator<DynamicConfigInfo> {

	@Override
	public DynamicConfigInfo createFromParcel(Parcel paramParcel) {
		return new DynamicConfigInfo(paramParcel);
	}

	@Override
	public DynamicConfigInfo[] newArray(int paramInt) {
		return new DynamicConfigInfo[paramInt];
	}
}
