/*
 * Groups the animation steps for one text effect into five optional lists: char, whole, line, word
 * and background. Each list is null until it is assigned. Alongside the lists it keeps a stagger
 * interval for each scope and a shuffle flag. Like AnimatorInfo, it parcels as a single presence
 * flag, so a parceled copy comes back with every list null and every interval zero.
 */
package com.app.dynamictextlib.animations.model

import android.os.Parcel
import android.os.Parcelable
import android.view.animation.Interpolator

class OneDynamicAnimation() : Parcelable {
    var charAnimations: MutableList<AnimatorInfo>? = null
    var wholeAnimations: MutableList<AnimatorInfo>? = null
    var lineAnimations: MutableList<AnimatorInfo>? = null
    var wordAnimations: MutableList<AnimatorInfo>? = null
    var backgroundAnimations: MutableList<AnimatorInfo>? = null

    var charInterval: Long = 0
    var wordInterval: Long = 0
    var lineInterval: Long = 0

    var wholeInterval = 0L
    var backgroundInterval = 0L

    private var alphabetDelayTimingFunction: Interpolator? = null
    var isShuffle = false

    override fun toString(): String {
        return "OneDynamicAnimation{" +
                "charAnimations=" + charAnimations +
                ", wholeAnimations=" + wholeAnimations +
                ", lineAnimations=" + lineAnimations +
                ", wordAnimations=" + wordAnimations +
                ", backgroundAnimations=" + backgroundAnimations +

                ", charInterval=" + charInterval +
                ", wordInterval=" + wordInterval +
                ", lineInterval=" + lineInterval +

                ", alphabetDelayTimingFunction=" + alphabetDelayTimingFunction +
                ", isShuffle=" + isShuffle +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the marker is written, and no lists or intervals.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class OneDynamicAnimationCreator : Parcelable.Creator<OneDynamicAnimation?> {
        override fun createFromParcel(`in`: Parcel): OneDynamicAnimation? {
            // The flag written by writeToParcel is always 1, so this returns a new empty instance.
            return if (`in`.readInt() != 0) OneDynamicAnimation() else null
        }

        override fun newArray(size: Int): Array<OneDynamicAnimation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OneDynamicAnimation?> = OneDynamicAnimationCreator()
    }
}
