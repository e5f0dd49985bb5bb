/*
 * Describes a file or folder entry read from JSON, which can also pass through an Android Parcel.
 * writeToParcel writes the nine fields in constructor order, and Creator reads them back in that
 * same order, so both must change together.
 */
package com.solvivan.org.mm.vos

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FileInfo(val FileSize: String,
					val ID: Int,
					@SerializedName("IsFolder")
					val isFolder: Int,
					@SerializedName("ModifiedDate")
					val modifiedDate: String,
					@SerializedName("Name")
					val name: String,
					val ParentID: Int,
					val Remark: String,
					val StudyResourceID: Int,
					val Type: String) : Parcelable 
{

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(FileSize)
		dest.writeInt(ID)
		dest.writeInt(isFolder)
		dest.writeString(modifiedDate)
		dest.writeString(name)
		dest.writeInt(ParentID)
		dest.writeString(Remark)
		dest.writeInt(StudyResourceID)
		dest.writeString(Type)
	}

	class Creator : Parcelable.Creator<FileInfo> {

		override fun createFromParcel(source: Parcel): FileInfo {
			// Each !! throws if the parcel holds a null string at that position.
			return FileInfo(source.readString()!!, source.readInt(), source.readInt(), source.readString()!!, source.readString()!!, source.readInt(), source.readString()!!, source.readInt(), source.readString()!!)
		}

		override fun newArray(size: Int): Array<FileInfo?> {
			return arrayOfNulls<FileInfo>(size);
		}
	}

	companion object {

		/**
		 * Android reads this static CREATOR field to rebuild instances from a parcel.
		 */
		@JvmField
		val CREATOR: Parcelable.Creator<FileInfo> = FileInfo.Creator()
	}
}
