/*
 * Carries an open chat's ids, moderation counters and display text, and lets Android pass it
 * between components as a Parcelable. writeToParcel writes the eleven fields in a fixed order and
 * the Parcel constructor reads them back in that same order, so the two must change together.
 * CREATOR is the hook Android uses to rebuild instances.
 */
package com.lordenor.base.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class OpenChat(
        var openChatId: Long = 0,
        var userId: String? = null,
        var categoryId: Long = 0,
        var createdAt: Long = 0,
        var profileId: Long = 0,
        var reportCount: Long = 0,
        var deletedCount: Long = 0,
        var title: String?,
        var nickName: String?,
        var country: String?,
        var profileUrl: String? = null
) : Parcelable {

    /**
     * A createdAt of 0 counts as unset and yields the current time, so callers always get a Date.
     */
    fun getCreatedTime(): Date = if (createdAt != 0L) Date(createdAt) else Date()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenChat> = object : Parcelable.Creator<OpenChat> {

            override fun createFromParcel(source: Parcel): OpenChat = OpenChat(source)
            override fun newArray(size: Int): Array<OpenChat?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it; any mismatch would shift
     * values into the wrong fields without an error.
     */
    constructor(source: Parcel) : this(
            openChatId = source.readLong(),
            userId = source.readString(),
            categoryId = source.readLong(),
            createdAt = source.readLong(),
            profileId = source.readLong(),
            reportCount = source.readLong(),
            deletedCount = source.readLong(),
            title = source.readString(),
            nickName = source.readString(),
            country = source.readString(),
            profileUrl = source.readString()
    )

    /**
     * Builds a chat from display data alone, leaving openChatId, categoryId and the counters at 0
     * and userId and profileUrl null.
     */
    constructor(title: String, nickName: String, country: String, createdAt: Long, profileId: Long = 0) : this(title = title, userId = null,
            nickName = nickName,
            country = country,
            createdAt = createdAt,
            profileId = profileId)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(openChatId)
        writeString(userId)
        writeLong(categoryId)
        writeLong(createdAt)
        writeLong(profileId)
        writeLong(reportCount)
        writeLong(deletedCount)
        writeString(title)
        writeString(nickName)
        writeString(country)
        writeString(profileUrl)
    }
}
