/*
 * Carries an icon and its color across Android Parcels. writeToParcel writes icon then iconColor,
 * and the Parcel constructor reads them back in that same order, so the two must stay in step.
 */
package com.sollario.configlib.model

import android.os.Parcel
import android.os.Parcelable

data class TopIcon(
    val icon: String?,
    val iconColor: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(iconColor)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TopIcon> {
        override fun createFromParcel(parcel: Parcel): TopIcon = TopIcon(parcel)
        override fun newArray(size: Int): Array<TopIcon?> = arrayOfNulls(size)
    }
}
