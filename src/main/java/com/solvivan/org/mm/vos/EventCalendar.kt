/*
 * Holds one event as parsed by Gson, where each @SerializedName maps a capitalized JSON key onto a
 * camelCase property and other properties use their own names as keys, and lets that event travel
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed sequence
 * and CREATOR.createFromParcel reads them back in that same sequence, so the two must be edited
 * together. Nullable Booleans and Ints carry a presence int before their value, strings carry
 * their own null, and the photo list is nested through Photo's parcel code.
 */
package com.solvivan.org.mm.vos

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

//START OF EVENT ATTRIBUTE
data class EventCalendar (
    val AllDay: Boolean?,
    val CoverPhotoName: String?,
    @SerializedName("CoverPhotoPath")
    val coverPhotoPath: String?,
    val CreatedDate: String?,
    val CreatedUser: String?,
    val Description: String?,
    val DressCode: String?,
    @SerializedName("EndDate")
    val endDate: String?,
    @SerializedName("EndTime")
    val endTime: String?,
    val EventVisibility: String?,
    val FacebookLink: String?,
    @SerializedName("ID")
    val id: Int,
    val InstagramLink: String?,
    @SerializedName("IsFavorite")
    var isFavorite: Boolean?,
    @SerializedName("IsGoing")
    var isGoing: Boolean?,
    @SerializedName("IsInterested")
    var isInterested: Boolean?,
    val IsLimit: Boolean?,
    val LinkedInLink: String?,
    @SerializedName("Location")
    val location: String?,
    val NumberLimit: Int?,
    val RSVP: Boolean?,
    @SerializedName("StartDate")
    val startDate: String?,
    @SerializedName("StartTime")
    val startTime: String?,
    var TotalGoing: Int?,
    var TotalInterested: Int?,
    @SerializedName("Title")
    val title: String?,
    val TwitterLink: String?,
    val UpdatedDate: String?,
    val UpdatedUser: String?,
    val photoList: List<Photo>?
): Parcelable {
    /**
     * Zero tells Android the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Each nullable Boolean takes two ints when set and one when null: AllDay = true writes 1,1,
     * false writes 1,0 and null writes 0. The reader checks that first int before reading a
     * second, so dropping a flag here shifts every later field on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            if (AllDay != null) {
                writeInt(1)
                writeInt(if (AllDay) 1 else 0)
            } else {
                writeInt(0)
            }

            // Strings need no presence flag because writeString and readString carry null
            // themselves.
            writeString(CoverPhotoName)
            writeString(coverPhotoPath)
            writeString(CreatedDate)
            writeString(CreatedUser)
            writeString(Description)
            writeString(DressCode)
            writeString(endDate)
            writeString(endTime)
            writeString(EventVisibility)
            writeString(FacebookLink)
            // id is non-null, so it is written with no presence flag.
            writeInt(id)
            writeString(InstagramLink)

            // isFavorite, isGoing and isInterested are mutable, so the compiler cannot smart-cast
            // them after the null check; comparing with == true avoids unwrapping them. The parcel
            // keeps whatever values they hold at write time.
            if (isFavorite != null) {
                writeInt(1)
                writeInt(if (isFavorite == true) 1 else 0)
            } else {
                writeInt(0)
            }

            if (isGoing != null) {
                writeInt(1)
                writeInt(if (isGoing == true) 1 else 0)
            } else {
                writeInt(0)
            }

            if (isInterested != null) {
                writeInt(1)
                writeInt(if (isInterested == true) 1 else 0)
            } else {
                writeInt(0)
            }

            if (IsLimit != null) {
                writeInt(1)
                writeInt(if (IsLimit) 1 else 0)
            } else {
                writeInt(0)
            }

            writeString(LinkedInLink)
            writeString(location)

            // A limit of 25 writes 1,25, and a null limit writes a single 0.
            if(NumberLimit != null) {
                writeInt(1)
                writeInt(NumberLimit.toInt())
            } else {
                writeInt(0)
            }

            if (RSVP != null) {
                writeInt(1)
                writeInt(if (RSVP) 1 else 0)
            } else {
                writeInt(0)
            }

            writeString(startDate)
            writeString(startTime)

            // TotalGoing is a var, so !! is needed to read it as Int after the null check.
            if(TotalGoing != null) {
                writeInt(1)
                writeInt(TotalGoing!!.toInt())
            } else {
                writeInt(0)
            }

            if(TotalInterested != null) {
                writeInt(1)
                writeInt(TotalInterested!!.toInt())
            } else {
                writeInt(0)
            }

            writeString(title)
            writeString(TwitterLink)
            writeString(UpdatedDate)
            writeString(UpdatedUser)

            // The list is written as flag, size, then each photo's fields inline: two photos give
            // 1, 2, photo A, photo B. An empty list writes 1,0 and reads back as an empty list,
            // not null.
            if (photoList != null) {
                writeInt(1)
                writeInt(photoList!!.size)
                photoList!!.forEach { it -> it.writeToParcel(dest, 0) }
            } else {
                writeInt(0)
            }
        }
    }

    /**
     * A companion object named CREATOR becomes the static CREATOR field that Android looks up to
     * rebuild this class from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<EventCalendar> {
        /**
         * Kotlin evaluates named arguments in the order they are written, so this list must keep
         * the exact sequence of writeToParcel, not just name the right properties.
         */
        override fun createFromParcel(parcel: Parcel): EventCalendar {
            return EventCalendar(
                AllDay = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                CoverPhotoName = parcel.readString(),
                coverPhotoPath = parcel.readString(),
                CreatedDate = parcel.readString(),
                CreatedUser = parcel.readString(),
                Description = parcel.readString(),
                DressCode = parcel.readString(),
                endDate = parcel.readString(),
                endTime = parcel.readString(),
                EventVisibility = parcel.readString(),
                FacebookLink = parcel.readString(),
                id = parcel.readInt(),
                InstagramLink = parcel.readString(),
                isFavorite = if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                isGoing = if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                isInterested = if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                IsLimit = if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                LinkedInLink = parcel.readString(),
                location = parcel.readString(),
                NumberLimit = if(parcel.readInt() != 0) parcel.readInt() else null,
                RSVP = if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                startDate = parcel.readString(),
                startTime = parcel.readString(),
                TotalGoing = if(parcel.readInt() != 0) parcel.readInt() else null,
                TotalInterested = if(parcel.readInt() != 0) parcel.readInt() else null,
                title = parcel.readString(),
                TwitterLink = parcel.readString(),
                UpdatedDate = parcel.readString(),
                UpdatedUser = parcel.readString(),
                photoList = if(parcel.readInt() != 0) {
                    // The size read here sets how many Photo records follow and presizes the list.
                    val listSize = parcel.readInt()
                    ArrayList<Photo>(listSize).apply {
                        for(i in 0 until listSize) {
                            // Photo's creator reads one photo's fields and leaves the parcel at
                            // the start of the next photo or of whatever follows the list.
                            add(Photo.CREATOR.createFromParcel(parcel) as Photo)
                        }
                    }
                } else null
            )
        }

        /**
         * Android fills this null array itself when it reads an array of events.
         */
        override fun newArray(size: Int): Array<EventCalendar?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}
