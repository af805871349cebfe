/*
 * Persists chat rooms in the chat_rooms table, keeping the whole room as JSON alongside columns
 * used for lookup and ordering. buildValues maps a room to a row, and readRoom maps a row back,
 * letting the columns win for updatedAt, lastMessage and id. Lookups by id, by friend id and the
 * full list run synchronously on the caller's thread, and so does insertRoom. updateRoom and
 * deleteRoom go through the base class's Schedulers.io() helpers keyed on _id.
 */
package app.chat2

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.google.gson.Gson
import com.lordenor.base.model.ChatRoom
import java.util.ArrayList
import java.util.Date

class ChatRoomDao : AsyncDbTable() {

    companion object {
        val idColumn = "_id"
        val friendIdColumn = "friend_id"
        val friendTokenColumn = "friend_token"
        val updatedAtColumn = "last_updated_at"
        val createdAtColumn = "last_created_at"
        val lastMessageColumn = "last_message"
        val hasLastMessageColumn = "has_last_message"
        val isAlarmEnabledColumn = "is_alarm_enabled"
        val colorColumn = "color"
        val imageColumn = "image"
        val chatJsonColumn = "chat_json"

        val instance = ChatRoomDao()
    }

    override val keyColumn: String get() = idColumn

    /**
     * Returns null for a null room or an empty friendId. The id column is never written, so an
     * update leaves the row id unchanged. The color column takes room.position.
     */
    private fun buildValues(room: ChatRoom?): ContentValues? {
        if (room == null || TextUtils.isEmpty(room.friendId)) {
            return null
        }
        val values = ContentValues()
        values.put(friendTokenColumn, room.friendToken)
        values.put(friendIdColumn, room.friendId)
        values.put(chatJsonColumn, Gson().toJson(room))
        values.put(updatedAtColumn, room.updatedAt?.time)
        values.put(createdAtColumn, room.createdAt?.time)
        values.put(lastMessageColumn, room.lastMessage)
        values.put(hasLastMessageColumn, if (room.hasLastMessage) 1 else 0)
        values.put(imageColumn, room.image)
        values.put(colorColumn, room.position)
        return values
    }

    /**
     * All other fields, including createdAt, come only from the JSON.
     */
    private fun readRoom(cursor: Cursor): ChatRoom {
        val room = Gson().fromJson(cursor.getString(cursor.getColumnIndex(chatJsonColumn)), ChatRoom::class.java)
        room.updatedAt = Date(cursor.getLong(cursor.getColumnIndex(updatedAtColumn)))
        room.lastMessage = cursor.getString(cursor.getColumnIndex(lastMessageColumn))
        room.id = cursor.getLong(cursor.getColumnIndex(idColumn))
        return room
    }

    fun deleteAll() {
        writeDb.delete("chat_rooms", null, null)
    }

    /**
     * Removes the row whose _id equals chatRoom.id, later on Schedulers.io().
     */
    fun deleteRoom(chatRoom: ChatRoom) {
        deleteByLongIdAsync("chat_rooms", chatRoom.id)
    }

    fun getRoomById(id: Long): ChatRoom? {

        var cursor: Cursor? = null
        try {
            cursor = readDb.query("chat_rooms", null, idColumn + "=?", arrayOf(id.toString()),
                    null, null, null)

            if (cursor == null) return null
            // An empty result returns null, and the finally block still closes the cursor.
            if (cursor.count == 0) return null

            cursor.moveToFirst()
            // A failure in readRoom falls through to the final return null.
            try {
                return readRoom(cursor)
            } catch (ex: Exception) {
                // ignore
            }

        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()

            }
        }
        return null

    }

    /**
     * When several rows share the friend id, the first row SQLite returns is used, since the query
     * has no ordering.
     */
    fun getRoomByFriendId(friendId: String?): ChatRoom? {

        var cursor: Cursor? = null
        try {
            cursor = readDb.query("chat_rooms", null, friendIdColumn + "=?", arrayOf(friendId),
                    null, null, null)

            if (cursor == null) return null
            if (cursor.count == 0) return null

            cursor.moveToFirst()
            try {
                return readRoom(cursor)
            } catch (ex: Exception) {
                // ignore
            }

        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return null

    }

    val allRooms: List<ChatRoom?>
        get() {

            val list = ArrayList<ChatRoom?>()
            var cursor: Cursor? = null
            try {
                // Newest updatedAt comes first. A failure in readRoom ends the loop and keeps the
                // rooms already read.
                cursor = readDb.query("chat_rooms", null, null, null, null, null, updatedAtColumn + " DESC")

                if (cursor == null) {
                    return list
                }
                if (cursor.count == 0) {
                    return list
                }

                cursor.moveToFirst()

                do {
                    list.add(readRoom(cursor))
                } while (cursor.moveToNext())

            } catch (ex: Throwable) {
                // ignore
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return list
        }

    /**
     * Runs on the caller's thread and returns the new row id, or -1 when SQLite reports an error.
     */
    fun insertRoom(chatRoom: ChatRoom): Long {
        return writeDb.insert("chat_rooms", null, buildValues(chatRoom))
    }

    fun updateRoom(chatRoom: ChatRoom) {
        // A room that buildValues rejects makes this a no-op, because updateByLongIdAsync returns
        // on null values.
        updateByLongIdAsync("chat_rooms", buildValues(chatRoom), chatRoom.id)
    }
}
