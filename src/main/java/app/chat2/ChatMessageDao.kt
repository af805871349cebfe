/*
 * Stores chat messages in the history table, one row per message. Each row holds the full message
 * as JSON, plus the room id, friend id, creation time and an end flag as query columns. Writes use
 * the base class's Schedulers.io() pattern and may post a ChatMessageEvent. Reads page backwards
 * by row id through getMessages, which wraps a Callable in makeObservable. keyColumn is the room
 * id, so the inherited by-id helpers act on a whole room.
 */
package app.chat2

import io.reactivex.schedulers.Schedulers
import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.google.gson.Gson
import com.lordenor.base.model.ChatMessage
import app.event.ChatMessageEvent
import app.event.EventBus
import io.reactivex.Observable
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.Callable

class ChatMessageDao : AsyncDbTable() {

    companion object {
        val idColumn = "_id"
        val roomIdColumn = "chat_room_id"
        val friendIdColumn = "friend_id"
        val createdAtColumn = "created_at"
        val isEndColumn = "is_end"
        val jsonColumn = "json"

        /**
         * Shared instance. Creating it resolves the database helper.
         */
        val instance = ChatMessageDao()
    }

    override val keyColumn: String get() = roomIdColumn

    /**
     * Returns null when friendId is null or empty or message is null. is_end is 1 only for
     * MessageType.End.
     */
    private fun buildValues(roomId: Long, friendId: String?, message: ChatMessage?): ContentValues? {
        if (TextUtils.isEmpty(friendId) || message == null) {
            return null
        }

        val values = ContentValues()
        values.put(roomIdColumn, roomId)
        values.put(friendIdColumn, friendId)
        // The whole message is stored as JSON. On read, createdAt (when stored) and id are replaced
        // from their own columns.
        values.put(jsonColumn, Gson().toJson(message))
        values.put(createdAtColumn, message.createdAt?.time)
        values.put(isEndColumn, if (message.messageType === ChatMessage.MessageType.End) 1 else 0)
        return values
    }

    /**
     * Runs synchronously on the caller's thread and removes every message of every room.
     */
    fun deleteAll() {
        writeDb.delete(ChatDbHelper.getHistoryTableName(), null, null)
    }

    fun deleteByRoomIdAsync(roomId: Long) {
        deleteByLongIdAsync(ChatDbHelper.getHistoryTableName(), roomId)
    }

    /**
     * Unlike the inherited helpers, this matches the row id, so it removes a single message.
     */
    fun deleteByIdAsync(id: Long) {
        Observable.just("1").observeOn(Schedulers.io())
                .subscribe({
                    writeDb.delete(ChatDbHelper.getHistoryTableName(), idColumn + "=?", arrayOf(id.toString()));
                }, { err ->
                    // ignore
                })
    }

    /**
     * Returns up to count messages of the room whose row id is below lastId, oldest first. The
     * query runs on Schedulers.computation() when subscribed.
     */
    fun getMessages(roomId: Long, lastId: Long, count: Int): Observable<List<ChatMessage?>> {
        return makeObservable(getMessagesCallable(roomId, lastId, count)).subscribeOn(Schedulers.computation())
    }

    private fun getMessagesCallable(roomId: Long, lastId: Long, count: Int): Callable<List<ChatMessage?>> {
        return Callable<List<ChatMessage?>> {
            val list = ArrayList<ChatMessage?>()

            var cursor: Cursor? = null
            // Any failure, including a JSON parse error, ends the loop and returns the messages
            // read so far.
            try {
                // Example: a room has rows with ids 1..10 whose created_at rises with id, lastId
                // is 8 and count is 3. The query yields 7, 6, 5 by created_at DESC, and
                // list.add(0, ...) turns that into [5, 6, 7]. The next page passes the smallest
                // id, 5, as lastId.
                cursor = readDb.query(ChatDbHelper.getHistoryTableName(), null,
                        roomIdColumn + "=? and " + idColumn + " <?",
                        arrayOf(roomId.toString(), lastId.toString()),
                        null, null, createdAtColumn + " DESC", count.toString())

                if (cursor == null) return@Callable list
                if (cursor.count == 0) {
                    if (!cursor.isClosed) {
                        cursor.close()
                    }
                    return@Callable list
                }

                cursor.moveToFirst()
                do {
                    val message = Gson().fromJson(cursor.getString(cursor.getColumnIndex(jsonColumn)), ChatMessage::class.java)
                    // createdAt is overwritten only when the column holds a value. Otherwise the
                    // JSON copy stays.
                    if (!cursor.isNull(cursor.getColumnIndex(createdAtColumn))) message.createdAt = Date(cursor.getLong(cursor.getColumnIndex(createdAtColumn)))
                    message.id = cursor.getLong(cursor.getColumnIndex(idColumn))
                    list.add(0, message)
                } while (cursor.moveToNext())


            } catch (ex: Throwable) {
                // ignore
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return@Callable list
        }

    }

    /**
     * Returns at once. A null friendId writes nothing and posts no event.
     */
    fun saveMessage(roomId: Long, friendId: String?, chatMessage: ChatMessage, postEvent: Boolean) {

        if (friendId == null) {
            return
        }

        Observable.just("1").observeOn(Schedulers.io())
                .subscribe({
                    // The id is set before the event is posted, so listeners see the row id. The
                    // event is posted from the Schedulers.io() thread.
                    chatMessage.id = writeDb.insert(ChatDbHelper.getHistoryTableName(), null, buildValues(roomId, friendId, chatMessage))
                    if (postEvent) {
                        EventBus.post(ChatMessageEvent(roomId, friendId, chatMessage, ChatMessageEvent.Action.Insert))
                    }
                }, { err ->
                    // ignore
                })

    }
}
