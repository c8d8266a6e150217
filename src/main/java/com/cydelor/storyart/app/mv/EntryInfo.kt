/*
 * Parcelable holder of an id, icon and package URLs and three extra fields, written to and read
 * from a parcel in one fixed order.
 */
package com.cydelor.storyart.app.mv

import android.os.Parcel
import android.os.Parcelable

class EntryInfo(private val id: Int, private val iconUrl: String, private val packageUrl: String) : Parcelable {
    /**
     * The extras are only filled when read from a parcel; a newly constructed entry writes 0, null
     * and 0.
     */
    private var extraInt: Int = 0
    private var extraText: String? = null
    private var extraCount: Int = 0

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field. The !! fails on a null URL.
     */
    constructor(p: Parcel) : this(
            p.readInt(),
            p.readString()!!,
            p.readString()!!) {
        extraInt = p.readInt()
        extraText = p.readString()
        extraCount = p.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(iconUrl)
        dest.writeString(packageUrl)
        dest.writeInt(extraInt)
        dest.writeString(extraText)
        dest.writeInt(extraCount)
    }

    companion object CREATOR : Parcelable.Creator<EntryInfo> {
        override fun createFromParcel(parcel: Parcel): EntryInfo {
            return EntryInfo(parcel)
        }

        override fun newArray(size: Int): Array<EntryInfo?> {
            return arrayOfNulls(size)
        }
    }


}
