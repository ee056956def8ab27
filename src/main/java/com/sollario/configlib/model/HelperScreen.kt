/*
 * Holds a helper screen's texts, color strings, image paths, top icons and optional video, and
 * moves them through an Android Parcel. writeToParcel writes the fields in declaration order, and
 * the Parcel constructor reads them back in that same order.
 */
package com.sollario.configlib.model

import android.os.Parcel
import android.os.Parcelable
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo

data class HelperScreen(
    val color: String?,
    val description: String?,
    val largeLandscape: String?,
    val largePortrait: String?,
    val phone: String?,
    val textColor: String?,
    val title: String?,
    val topIcons: List<TopIcon>?,
    val video: TemplateVideo?
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(TopIcon),
        parcel.readParcelable(TemplateVideo.CREATOR.javaClass.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color)
        parcel.writeString(description)
        parcel.writeString(largeLandscape)
        parcel.writeString(largePortrait)
        parcel.writeString(phone)
        parcel.writeString(textColor)
        parcel.writeString(title)
        // A null list is written as a marker, so createTypedArrayList gives back null rather than
        // an empty list.
        parcel.writeTypedList(topIcons)
        parcel.writeParcelable(video, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks this object up by the name CREATOR when rebuilding a HelperScreen or an array
     * of them.
     */
    companion object CREATOR : Parcelable.Creator<HelperScreen> {
        override fun createFromParcel(parcel: Parcel): HelperScreen {
            return HelperScreen(parcel)
        }

        override fun newArray(size: Int): Array<HelperScreen?> {
            return arrayOfNulls(size)
        }
    }
}
