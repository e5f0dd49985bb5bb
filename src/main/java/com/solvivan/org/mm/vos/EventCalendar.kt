package com.solvivan.org.mm.vos

import android.os.Parcel
import android.os.Parcelable

//START OF EVENT ATTRIBUTE
data class EventCalendar (
    val AllDay: Boolean?,
    val CoverPhotoName: String?,
    val CoverPhotoPath: String?,
    val CreatedDate: String?,
    val CreatedUser: String?,
    val Description: String?,
    val DressCode: String?,
    val EndDate: String?,
    val EndTime: String?,
    val EventVisibility: String?,
    val FacebookLink: String?,
    val ID: Int,
    val InstagramLink: String?,
    val IsFavorite: Boolean?,
    val IsGoing: Boolean?,
    val IsInterested: Boolean?,
    val IsLimit: Boolean?,
    val LinkedInLink: String?,
    val Location: String?,
    val NumberLimit: Int?,
    val RSVP: Boolean?,
    val StartDate: String?,
    val StartTime: String?,
    val TotalGoing: Int?,
    val TotalInterested: Int?,
    val Title: String?,
    val TwitterLink: String?,
    val UpdatedDate: String?,
    val UpdatedUser: String?,
    val photoList: List<Photo>?
): Parcelable {
    override fun describeContents() = 0

    /**
     * The field order here is the wire format. createFromParcel reads the same values in the same
     * sequence, so adding, removing or moving a field means changing both methods together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // A nullable Boolean is written as a presence int and then its value. Null writes a
            // single 0, and false writes 1 then 0. The reader checks the first int before reading
            // a second.
            if (AllDay != null) {
                writeInt(1)
                writeInt(if (AllDay) 1 else 0)
            } else {
                writeInt(0)
            }

            // writeString records null itself, so strings need no separate presence flag.
            writeString(CoverPhotoName)
            writeString(CoverPhotoPath)
            writeString(CreatedDate)
            writeString(CreatedUser)
            writeString(Description)
            writeString(DressCode)
            writeString(EndDate)
            writeString(EndTime)
            writeString(EventVisibility)
            writeString(FacebookLink)
            // ID is non-null, so it is written with no presence flag.
            writeInt(ID)
            writeString(InstagramLink)

            if (IsFavorite != null) {
                writeInt(1)
                writeInt(if (IsFavorite) 1 else 0)
            } else {
                writeInt(0)
            }

            if (IsGoing != null) {
                writeInt(1)
                writeInt(if (IsGoing) 1 else 0)
            } else {
                writeInt(0)
            }

            if (IsInterested != null) {
                writeInt(1)
                writeInt(if (IsInterested) 1 else 0)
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
            writeString(Location)

            // Nullable Ints use the same presence flag. A NumberLimit of 25 writes 1 then 25, and
            // null writes only 0.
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

            writeString(StartDate)
            writeString(StartTime)

            if(TotalGoing != null) {
                writeInt(1)
                writeInt(TotalGoing.toInt())
            } else {
                writeInt(0)
            }

            if(TotalInterested != null) {
                writeInt(1)
                writeInt(TotalInterested.toInt())
            } else {
                writeInt(0)
            }

            writeString(Title)
            writeString(TwitterLink)
            writeString(UpdatedDate)
            writeString(UpdatedUser)

            // An empty list writes 1 then a size of 0, and it reads back as an empty list, not
            // null.
            if (photoList != null) {
                writeInt(1)
                writeInt(photoList!!.size)
                // Each Photo is written inline with no marker between items. Photo's own write and
                // its CREATOR read must use the same number of values, or every later read shifts.
                photoList!!.forEach { it -> it.writeToParcel(dest, 0) }
            } else {
                writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<EventCalendar> {
        override fun createFromParcel(parcel: Parcel): EventCalendar {
            // Kotlin evaluates named arguments in the order they are written, so this list must
            // keep the order used in writeToParcel.
            return EventCalendar(
                AllDay = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                CoverPhotoName = parcel.readString(),
                CoverPhotoPath = parcel.readString(),
                CreatedDate = parcel.readString(),
                CreatedUser = parcel.readString(),
                Description = parcel.readString(),
                DressCode = parcel.readString(),
                EndDate = parcel.readString(),
                EndTime = parcel.readString(),
                EventVisibility = parcel.readString(),
                FacebookLink = parcel.readString(),
                ID = parcel.readInt(),
                InstagramLink = parcel.readString(),
                IsFavorite = if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                IsGoing = if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                IsInterested = if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                IsLimit = if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                LinkedInLink = parcel.readString(),
                Location = parcel.readString(),
                NumberLimit = if(parcel.readInt() != 0) parcel.readInt() else null,
                RSVP = if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                StartDate = parcel.readString(),
                StartTime = parcel.readString(),
                TotalGoing = if(parcel.readInt() != 0) parcel.readInt() else null,
                TotalInterested = if(parcel.readInt() != 0) parcel.readInt() else null,
                Title = parcel.readString(),
                TwitterLink = parcel.readString(),
                UpdatedDate = parcel.readString(),
                UpdatedUser = parcel.readString(),
                photoList = if(parcel.readInt() != 0) {
                    // The size written before the items sets how many Photo records are read back.
                    val listSize = parcel.readInt()
                    ArrayList<Photo>(listSize).apply {
                        for(i in 0 until listSize) {
                            add(Photo.CREATOR.createFromParcel(parcel) as Photo)
                        }
                    }
                } else null
            )
        }

        override fun newArray(size: Int): Array<EventCalendar?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}
