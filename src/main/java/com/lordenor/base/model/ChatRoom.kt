/*
 * Holds one chat room's state and lets it travel between Android components as a Parcelable. The
 * secondary constructors chain down to the primary one with preset values. writeToParcel and the
 * Parcel constructor must handle all nineteen fields in the same order.
 */
package com.lordenor.base.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class ChatRoom(
    var id: Long = 0,
    var friendId: String,
    var friendToken: String? = null,
    var name: String? = null,
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    var lastReadTime: Long = 0,
    var lastReadMessageId: Long = 0,
    var lastMessage: String? = null,
    var hasLastMessage: Boolean = false,
    var isAlarmEnabled: Boolean = true,
    var isChatting: Boolean = true,
    var gotFriendRequest: Boolean = false,
    var chatRoomState: ChatRoomState = ChatRoomState.Chat,
    var chatRoomType: ChatRoomType? = ChatRoomType.chat,
    var gender: Gender? = Gender.Anyone,
    var image: String? = null,
    var position: Int = 0,
    var sendCount: Int = 0
) : Parcelable {
    /**
     * Passes 18 arguments, so sendCount keeps its default of 0. The id and read markers start at
     * 0, gotFriendRequest is false, and state, type and gender are Chat, chat and Anyone.
     */
    constructor(
        friendId: String,
        friendToken: String?,
        name: String?,
        createdAt: Date,
        updatedAt: Date,
        lastMessage: String?,
        hasLastMessage: Boolean,
        isAlarmEnabled: Boolean,
        isChatting: Boolean,
        image: String?,
        position: Int
    ): this(
            0L, friendId, friendToken, name, createdAt, updatedAt, 0L, 0L, lastMessage, hasLastMessage, isAlarmEnabled, isChatting, false, ChatRoomState.Chat, ChatRoomType.chat, Gender.Anyone, image, position
    )

    /**
     * Stamps both createdAt and updatedAt with the current time, and starts with no last message
     * and with alarms and chatting on.
     */
    constructor(friendId: String, friendToken: String, friendName: String, position: Int): this(
        friendId, friendToken, friendName, Date(), Date(), null, false, true, true, null, position
    )

    /**
     * Leaves token, name and image null and position at 0; createdAt is the current time while
     * updatedAt comes from the caller.
     */
    constructor(
        friendId: String,
        updatedAt: Date,
        lastMessage: String,
        hasLastMessage: Boolean,        
    ): this(
        friendId, null, null, Date(), updatedAt, lastMessage, hasLastMessage, true, true, null, 0
    )

    /**
     * Reads values in writeToParcel's order. Booleans come back from 1/0 ints and enums from
     * ordinals, so a stored ordinal beyond an enum's size throws. Type and gender arrive as a
     * boxed Int or null.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString() ?: "",
        source.readString(),
        source.readString(),
        source.readSerializable() as Date?,
        source.readSerializable() as Date?,
        source.readLong(),
        source.readLong(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        ChatRoomState.values()[source.readInt()],
        (source.readValue(Int::class.java.classLoader) as Int?)?.let { ChatRoomType.values()[it] },
        (source.readValue(Int::class.java.classLoader) as Int?)?.let { Gender.values()[it] },
        source.readString(),
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(friendId)
        writeString(friendToken)
        writeString(name)
        writeSerializable(createdAt)
        writeSerializable(updatedAt)
        writeLong(lastReadTime)
        writeLong(lastReadMessageId)
        writeString(lastMessage)
        writeInt((if (hasLastMessage) 1 else 0))
        writeInt((if (isAlarmEnabled) 1 else 0))
        writeInt((if (isChatting) 1 else 0))
        writeInt((if (gotFriendRequest) 1 else 0))
        // State is non-null, so a plain int suffices; the next two use writeValue so that a null
        // ordinal survives the round trip.
        writeInt(chatRoomState.ordinal)
        writeValue(chatRoomType?.ordinal)
        writeValue(gender?.ordinal)
        writeString(image)
        writeInt(position)
        writeInt(sendCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChatRoom> = object : Parcelable.Creator<ChatRoom> {
            override fun createFromParcel(source: Parcel): ChatRoom =
                ChatRoom(source)

            override fun newArray(size: Int): Array<ChatRoom?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Ordinals are stored in parcels, so reordering or inserting constants here changes how
     * parceled rooms read back.
     */
    enum class ChatRoomType {
        chat,
        openChat,
        findFriend
    }

    /**
     * Same ordinal rule: the position of each state is what gets parceled.
     */
    enum class ChatRoomState {
        Chat,
        meOpenChat,
        youOpenChat,
        meFindFriend,
        youFindFriend,
        meReconnect,
        youReconnect
    }
}
