package com.norrelio.model.filter.config

import android.os.Parcel
import android.os.Parcelable

/**
 * One photo adjustment (brightness, contrast, …) of the GL filter: index is its slot in the
 * filter, and a slider position from 0 to 1 maps to minValue at 0, originalValue at 0.5 and
 * maxValue at 1.
 */
data class AdjustConfig(
    val index: Int,
    val minValue: Float,
    val originalValue: Float,
    val maxValue: Float
) : Parcelable {

    /**
     * The slider value last applied, which MultiUploadAdapter replays on a rebind; not parcelled.
     */
    var intensity: Float = originalValue

    fun getActualIntensityFor(progress: Float): Float {
        return when {
            progress <= 0f -> minValue
            progress >= 1f -> maxValue
            progress <= 0.5f -> minValue + (originalValue - minValue) * progress * 2f
            else -> maxValue + (originalValue - maxValue) * (1f - progress) * 2f
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeFloat(minValue)
        parcel.writeFloat(originalValue)
        parcel.writeFloat(maxValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdjustConfig> {
        override fun createFromParcel(parcel: Parcel): AdjustConfig {
            return AdjustConfig(parcel)
        }

        override fun newArray(size: Int): Array<AdjustConfig?> {
            return arrayOfNulls(size)
        }
    }
}
