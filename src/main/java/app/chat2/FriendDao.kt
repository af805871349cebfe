/*
 * Stores friends in a SQLite table through AsyncDbTable, with one shared instance from
 * getInstance. Each row holds a few plain columns plus the whole friend serialized by Gson, and
 * reads rebuild friends from that JSON column alone. Inserts, updates and single or batch deletes
 * run asynchronously, while reads and deleteAll run on the calling thread.
 */
package app.chat2

import io.reactivex.schedulers.Schedulers
import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.google.gson.Gson
import com.lordenor.base.model.Friend
import io.reactivex.Observable
import java.util.Collections

class FriendDao : AsyncDbTable() {

    companion object {
        private val instance = FriendDao()
        val ID_COLUMN = "_id"
        val FRIEND_ID_COLUMN = "friend_id"
        val TOKEN_COLUMN = "friend_token"
        val NAME_COLUMN = "name"
        val POSITION_COLUMN = "position"
        val IMAGE_COLUMN = "image"
        val HASH_COLUMN = "hash"
        val BLOCK_COLUMN = "block"
        val FRIEND_JSON_COLUMN = "friend_json"

        fun getInstance(): FriendDao {
            return instance
        }
    }

    /**
     * Expects one placeholder per id, for example "?, ?, ?" for three ids, so the IN list lines up
     * with the bound array.
     */
    private fun deleteFriendsInDb(placeholders: String, ids: Array<String>) {
        writeDb.execSQL(String.format(
                "DELETE FROM " + ChatDbHelper.getFriendsTableName() + " WHERE " + FRIEND_ID_COLUMN + " IN (%s);", placeholders
        ), ids)
    }

    /**
     * Returns null for a null friend or an empty id; the block flag is stored as 1 or 0.
     */
    private fun toContentValues(friend: Friend?): ContentValues? {
        if (friend == null || TextUtils.isEmpty(friend.id)) {
            return null
        }
        val cv = ContentValues()
        cv.put(FRIEND_ID_COLUMN, friend.id)
        cv.put(TOKEN_COLUMN, friend.token)
        cv.put(NAME_COLUMN, friend.name)
        cv.put(POSITION_COLUMN, friend.position)
        cv.put(IMAGE_COLUMN, friend.profileUrl)
        cv.put(BLOCK_COLUMN, if (friend.isBlocked) 1 else 0)
        cv.put(FRIEND_JSON_COLUMN, Gson().toJson(friend))
        return cv
    }

    /**
     * Reads only the JSON column, so changes made to the plain columns directly do not show up
     * here; any parse error is caught by the callers.
     */
    private fun readFriend(cursor: Cursor): Friend {
        return Gson().fromJson(cursor.getString(cursor.getColumnIndex(FRIEND_JSON_COLUMN)), Friend::class.java)
    }

    /**
     * Runs synchronously on the calling thread, unlike the single and batch deletes.
     */
    fun deleteAll() {
        writeDb.delete(ChatDbHelper.getFriendsTableName(), null, null)
    }

    fun deleteFriend(friendId: String) {
        deleteByStringIdAsync(ChatDbHelper.getFriendsTableName(), friendId)
    }

    fun deleteFriends(friendIdList: List<String>) {
        // one "?" per id; the ids are bound as arguments instead of being written into the SQL
        val placeholders = TextUtils.join(", ", Collections.nCopies(friendIdList.size, "?"))
        val ids = friendIdList.toTypedArray()
        // The placeholders and the id array are built before the hop to the io thread, so later
        // changes to the caller's list do not affect the delete.
        Observable.just("1")
                .observeOn(Schedulers.io())
                .subscribe(
                        { deleteFriendsInDb(placeholders, ids) },
                        { t -> logError(t) }
                )
    }

    /**
     * Rows come back sorted by the name column, ascending; an empty table returns a new empty
     * list.
     */
    fun getAllFriends(): List<Friend> {
        var cursor: Cursor? = null
        val friends = ArrayList<Friend>()
        try {
            cursor = readDb.query(
                    ChatDbHelper.getFriendsTableName(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    NAME_COLUMN + " ASC"
            )
            if (cursor == null) {
                return ArrayList<Friend>()
            }
            if (cursor.count == 0 && !cursor.isClosed) {
                cursor.close()
                return ArrayList<Friend>()
            }
            cursor.moveToFirst()
            do {
                val friend = readFriend(cursor)
                friends.add(friend)
            } while (cursor.moveToNext())
        } catch (ex: Throwable) {
            // On any error it returns the friends read so far rather than throwing.
            return friends
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return friends
    }

    /**
     * Returns the first row that matches, or null when there is none or any step throws.
     */
    fun getFriendById(id: String): Friend? {
        var cursor: Cursor? = null
        var friend: Friend? = null
        try {
            if (!readDb.isOpen) {
                instance.writeDbInstance
            }
            cursor = readDb.query(
                    ChatDbHelper.getFriendsTableName(),
                    null,
                    FRIEND_ID_COLUMN + "=?",
                    arrayOf(id),
                    null,
                    null,
                    null)
            if (cursor == null) {
                return null
            }
            if (cursor.count == 0 && !cursor.isClosed) {
                cursor.close()
                return null
            }
            cursor.moveToFirst()
            friend = readFriend(cursor)
        } catch (ex: Throwable) {
            return null
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return friend
    }

    fun insertFriend(friend: Friend) {
        insertAsync(ChatDbHelper.getFriendsTableName(), toContentValues(friend))
    }

    fun updateFriend(friend: Friend) {
        val id = friend.id ?: return
        updateByStringIdAsync(ChatDbHelper.getFriendsTableName(), toContentValues(friend), id)
    }

    override val keyColumn: String
        get() = FRIEND_ID_COLUMN

    private fun logError(t: Throwable) {

    }
}
