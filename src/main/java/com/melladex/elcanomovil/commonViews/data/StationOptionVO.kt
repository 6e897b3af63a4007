/*
 * Holds one selectable station entry with display text, a station type, enabled and empty flags,
 * an optional distance and a commercial zone, and makes it a Parcelable. writeToParcel and
 * createFromParcel must handle the fields in the same order.
 */
package com.melladex.elcanomovil.commonViews.data

import android.os.Parcel
import android.os.Parcelable

data class StationOptionVO(
    var id: String? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var type: StationVO.Type,
    var isEmpty: Boolean = false,
    var isEnabled: Boolean = true,
    var distance: Float? = null,
    var commercialZoneType: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<StationOptionVO> {

        override fun createFromParcel(parcel: Parcel): StationOptionVO {
            // Reads the fields in the order writeToParcel wrote them; any change to one side
            // shifts every later read.
            return StationOptionVO(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                StationVO.Type.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                // distance is preceded by a presence flag
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StationOptionVO?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        type.writeToParcel(parcel, flags)
        // Booleans are stored as ints, 1 or 0, and read back with != 0.
        parcel.writeInt(if (isEmpty) 1 else 0)
        parcel.writeInt(if (isEnabled) 1 else 0)
        // A null distance writes only the 0 flag and no float; 2.5f writes 1 and then 2.5f.
        distance?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: run { parcel.writeInt(0) }
        parcel.writeString(commercialZoneType)
    }
}
