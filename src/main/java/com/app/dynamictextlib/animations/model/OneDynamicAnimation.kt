package com.app.dynamictextlib.animations.model

import android.os.Parcel
import android.os.Parcelable
import android.view.animation.Interpolator

/**
 * Holds one animator list per content level (alphabet, whole, line, word, background); each list
 * stays null until assigned.
 */
class OneDynamicAnimation() : Parcelable {
    var alphabetAnimators: MutableList<AnimatorInfo>? = null
    var wholeAnimators: MutableList<AnimatorInfo>? = null
    var lineAnimators: MutableList<AnimatorInfo>? = null
    var wordAnimators: MutableList<AnimatorInfo>? = null
    var backgroundAnimators: MutableList<AnimatorInfo>? = null

    var alphabetDelay: Long = 0
    var enterWordDelay: Long = 0
    var enterLineDelay: Long = 0

    var wholeDelay = 0L
    var wordDelay = 0L

    private var alphabetDelayTimingFunction: Interpolator? = null
    var shuffleCharsDelays = false

    override fun toString(): String {
        return "OneDynamicAnimation{" +
                "alphabetAnimators=" + alphabetAnimators +
                ", wholeAnimators=" + wholeAnimators +
                ", lineAnimators=" + lineAnimators +
                ", wordAnimators=" + wordAnimators +
                ", backgroundAnimators=" + backgroundAnimators +

                ", alphabetDelay=" + alphabetDelay +
                ", enterWordDelay=" + enterWordDelay +
                ", enterLineDelay=" + enterLineDelay +

                ", alphabetDelayTimingFunction=" + alphabetDelayTimingFunction +
                ", shuffleCharsDelays=" + shuffleCharsDelays +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Same single-marker format as AnimatorInfo; OneDynamicAnimationCreator reads back exactly
     * this one int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class OneDynamicAnimationCreator : Parcelable.Creator<OneDynamicAnimation?> {
        override fun createFromParcel(`in`: Parcel): OneDynamicAnimation? {
            // A nonzero marker gives a fresh instance with null lists and zero delays; a zero
            // marker gives null.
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
