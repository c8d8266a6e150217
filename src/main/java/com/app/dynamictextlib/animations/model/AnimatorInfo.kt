package com.app.dynamictextlib.animations.model

import android.animation.TimeInterpolator
import android.os.Parcel
import android.os.Parcelable
import android.view.animation.LinearInterpolator
import com.app.dynamictextlib.animations.AnimationDirectionType
import com.app.dynamictextlib.animations.AnimatorContentType

/**
 * Animation parameters for one animator; every field starts neutral: zero times and values, no
 * direction, a linear interpolator.
 */
open class AnimatorInfo() : Parcelable {
    var animatorType: String? = null

    var reverse: Boolean = false
    var startTime: Long = 0
    var durationTime: Long = 0
    var startValue = 0.0f
    var endValue = 0.0f
    var blinks = 0
    var direction = AnimationDirectionType.NONE
    var interpolator: TimeInterpolator = LinearInterpolator()

    var delayTime: Long = 0
    var contentType: AnimatorContentType? = null

    override fun toString(): String {
        return "AnimatorInfo(animatorType=$animatorType, isReverse=$reverse, startTime=$startTime, durationTime=$durationTime, startValue=$startValue, endValue=$endValue, blinks=$blinks, direction=$direction, interpolator=$interpolator, delayTime=$delayTime, contentType=$contentType)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes a single nonzero marker int, and AnimatorInfoCreator reads exactly that one int back,
     * so both sides must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class AnimatorInfoCreator : Parcelable.Creator<AnimatorInfo?> {
        override fun createFromParcel(`in`: Parcel): AnimatorInfo? {
            // A zero marker gives null; any nonzero marker gives a new instance with default field
            // values.
            return if (`in`.readInt() != 0) AnimatorInfo() else null
        }

        override fun newArray(size: Int): Array<AnimatorInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnimatorInfo?> = AnimatorInfoCreator()
    }
}
