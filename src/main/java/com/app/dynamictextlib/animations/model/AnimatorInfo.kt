/*
 * Describes a single animation step: its type name, timing (delay, duration, repeat count and the
 * stagger interval), value range, direction, interpolator and the content it targets. Parceling
 * carries only a presence flag. Unparceling therefore rebuilds a default AnimatorInfo, not the
 * values that were set.
 */
package com.app.dynamictextlib.animations.model

import android.animation.TimeInterpolator
import android.os.Parcel
import android.os.Parcelable
import android.view.animation.LinearInterpolator
import com.app.dynamictextlib.animations.AnimationDirectionType
import com.app.dynamictextlib.animations.AnimatorContentType

open class AnimatorInfo() : Parcelable {
    var type: String? = null

    var reverse: Boolean = false
    var startDelay: Long = 0
    var duration: Long = 0
    var fromValue = 0.0f
    var toValue = 0.0f
    var repeatCount = 0
    var direction = AnimationDirectionType.NONE
    var interpolator: TimeInterpolator = LinearInterpolator()

    // Stagger between consecutive items
    var interval: Long = 0
    var contentType: AnimatorContentType? = null

    override fun toString(): String {
        return "AnimatorInfo(type=$type, isReverse=$reverse, startDelay=$startDelay, duration=$duration, fromValue=$fromValue, toValue=$toValue, repeatCount=$repeatCount, direction=$direction, interpolator=$interpolator, interval=$interval, contentType=$contentType)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the marker 1 is written, and none of the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class AnimatorInfoCreator : Parcelable.Creator<AnimatorInfo?> {
        override fun createFromParcel(`in`: Parcel): AnimatorInfo? {
            // A nonzero flag yields a fresh instance with default field values, and a zero flag
            // yields null.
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
