/*
 * Holds one calendar event's full details and moves them across Android components as a
 * Parcelable. writeToParcel flattens the fields into a Parcel in a fixed order, and the Parcel
 * constructor reads them back in that same order. Booleans travel as 1 or 0 ints, and the photo
 * list travels as a count followed by each photo. CREATOR is the entry point that rebuilds an
 * instance from a Parcel.
 */
package com.solvivan.org.mm.vos

import android.os.Parcel
import android.os.Parcelable

data class EventCalendarDetail(val AllDay: Boolean, val CoverPhotoName: String, val CoverPhotoPath: String, val CreatedDate: String, val CreatedUser: String, val Description: String, val DressCode: String, val EndDate: String, val EndTime: String, val EventVisibility: String, val FacebookLink: String, val ID: Int, val InstagramLink: String, val IsFavorite: Boolean,
                               val IsGoing:Boolean,  val IsInterested: Boolean, val IsLimit: Boolean, val LinkedInLink: String, val Location: String, val NumberLimit: Int, val RSVP: String, val StartDate: String, val StartTime: String, val Title: String, val TotalGoing: Int, val TotalInterested: Int, val TwitterLink: String, val UpdatedDate: String, val UpdatedUser: String, val photoList: List<Photo>) : Parcelable {
    /**
     * Reads must match writeToParcel's order and types exactly, or every later field is misread.
     * The !! on each readString relies on writeToParcel only ever writing the non-null String
     * properties.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            // photo count followed by each photo
            parcel.readInt().let { size ->
                ArrayList<Photo>(size).apply {
                    // Photos are read back to back with no per-item length, so each Photo read
                    // must consume exactly what Photo.writeToParcel wrote.
                    repeat(size) { add(Photo.CREATOR.createFromParcel(parcel) as Photo) }
                }
            }) {
    }

    /**
     * A true flag is written as 1 and read back as 1 != 0, which gives true again.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (AllDay) 1 else 0)
        parcel.writeString(CoverPhotoName)
        parcel.writeString(CoverPhotoPath)
        parcel.writeString(CreatedDate)
        parcel.writeString(CreatedUser)
        parcel.writeString(Description)
        parcel.writeString(DressCode)
        parcel.writeString(EndDate)
        parcel.writeString(EndTime)
        parcel.writeString(EventVisibility)
        parcel.writeString(FacebookLink)
        parcel.writeInt(ID)
        parcel.writeString(InstagramLink)
        parcel.writeInt(if (IsFavorite) 1 else 0)
        parcel.writeInt(if (IsGoing) 1 else 0)
        parcel.writeInt(if (IsInterested) 1 else 0)
        parcel.writeInt(if (IsLimit) 1 else 0)
        parcel.writeString(LinkedInLink)
        parcel.writeString(Location)
        parcel.writeInt(NumberLimit)
        parcel.writeString(RSVP)
        parcel.writeString(StartDate)
        parcel.writeString(StartTime)
        parcel.writeString(Title)
        parcel.writeInt(TotalGoing)
        parcel.writeInt(TotalInterested)
        parcel.writeString(TwitterLink)
        parcel.writeString(UpdatedDate)
        parcel.writeString(UpdatedUser)
        // The count must come before the items so the reader knows how many photos to read. For
        // example, three photos write 3 and then three photo blocks. An empty list writes only 0,
        // and the reader then builds an empty ArrayList.
        parcel.writeInt(photoList.size)
        photoList.forEach { it.writeToParcel(parcel,0) }
    }

    /**
     * Zero declares that the parcel carries no special objects, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Creator through the static CREATOR field, so the companion object has to
     * keep this name.
     */
    companion object CREATOR : Parcelable.Creator<EventCalendarDetail> {
        override fun createFromParcel(parcel: Parcel): EventCalendarDetail {
            return EventCalendarDetail(parcel)
        }

        /**
         * Returns a typed array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<EventCalendarDetail?> {
            return arrayOfNulls(size)
        }
    }
}
