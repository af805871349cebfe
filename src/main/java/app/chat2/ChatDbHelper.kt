/*
 * Owns the SQLite schema for the chat store. One process-wide helper creates the history, rooms
 * and friends tables, taking column names from the DAO companions so that the CREATE statements
 * and the DAO queries share the same constants. SQLiteOpenHelper calls onCreate when the database
 * is first created and onUpgrade when DB_VERSION exceeds the stored version. Both route to
 * createTables.
 */
package app.chat2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class ChatDbHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    companion object DbHelperCompanion {

        /**
         * Guarded by the synchronized getOrCreate. The first context passed wins, and later ones
         * are ignored.
         */
        private var instance: ChatDbHelper? = null

        private val DB_NAME = "chat.db"
        private val HISTORY_TABLE = "chat_history"
        private val FRIENDS_TABLE = "chat_friends"
        private val DB_VERSION = 1

        fun getHistoryTableName(): String {
            return HISTORY_TABLE
        }

        fun getFriendsTableName(): String {
            return FRIENDS_TABLE
        }

        @Synchronized
        fun getOrCreate(context: Context): ChatDbHelper {
            if (instance == null) {
                // The application context is kept so that the long-lived singleton does not hold
                // on to an Activity.
                instance = ChatDbHelper(context.applicationContext)
            }
            return instance!!
        }
    }

    private fun createHistoryTable(db: SQLiteDatabase) {
        val sb = StringBuffer()
        db.execSQL(sb.append("CREATE TABLE " + HISTORY_TABLE + " (")
                .append(ChatMessageDao.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(ChatMessageDao.roomIdColumn + " INTEGER, ")
                .append(ChatMessageDao.friendIdColumn + " TEXT, ")
                .append(ChatMessageDao.createdAtColumn + " INTEGER, ")
                .append(ChatMessageDao.isEndColumn + " INTEGER, ")
                .append(ChatMessageDao.jsonColumn + " TEXT)").toString())
    }

    /**
     * is_alarm_enabled defaults to 1 because ChatRoomDao.buildValues never writes it, so newly
     * inserted rooms start with alarms on.
     */
    private fun createRoomsTable(db: SQLiteDatabase) {
        val sb = StringBuffer()
        // The rooms table name is a literal here and in ChatRoomDao, so both must change together.
        db.execSQL(sb.append("CREATE TABLE chat_rooms (")
                .append(ChatRoomDao.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(ChatRoomDao.friendIdColumn + " TEXT, ")
                .append(ChatRoomDao.friendTokenColumn + " TEXT, ")
                .append(ChatRoomDao.updatedAtColumn + " INTEGER, ")
                .append(ChatRoomDao.createdAtColumn + " INTEGER, ")
                .append(ChatRoomDao.lastMessageColumn + " TEXT, ")
                .append(ChatRoomDao.hasLastMessageColumn + " INTEGER DEFAULT 0, ")
                .append(ChatRoomDao.isAlarmEnabledColumn + " INTEGER DEFAULT 1, ")
                .append(ChatRoomDao.colorColumn + " INTEGER, ")
                .append(ChatRoomDao.imageColumn + " TEXT, ")
                .append(ChatRoomDao.chatJsonColumn + " TEXT)").toString())
    }

    private fun createFriendsTable(db: SQLiteDatabase) {

        val sb = StringBuffer()
        // The block column defaults to 0 whenever an insert leaves it out.
        db.execSQL(sb.append("CREATE TABLE " + FRIENDS_TABLE + " (")
                .append(FriendDao.ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(FriendDao.FRIEND_ID_COLUMN + " TEXT, ")
                .append(FriendDao.TOKEN_COLUMN + " TEXT, ")
                .append(FriendDao.NAME_COLUMN + " TEXT, ")
                .append(FriendDao.POSITION_COLUMN + " INTEGER, ")
                .append(FriendDao.IMAGE_COLUMN + " TEXT, ")
                .append(FriendDao.HASH_COLUMN + " TEXT,")
                .append(FriendDao.BLOCK_COLUMN + " INTEGER DEFAULT 0,")
                .append(FriendDao.FRIEND_JSON_COLUMN + " TEXT) ").toString())
    }

    /**
     * The order carries no dependency, because the three tables declare no foreign keys between
     * them.
     */
    private fun createTables(db: SQLiteDatabase) {
        createHistoryTable(db)
        createRoomsTable(db)
        createFriendsTable(db)
    }

    override fun onCreate(db: SQLiteDatabase) {
        createTables(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        try {
            // Everything runs inside one transaction. If a CREATE throws, setTransactionSuccessful
            // is never reached, so endTransaction in finally rolls back every table created in
            // this call.
            db.beginTransaction()
            createTables(db)
            db.setTransactionSuccessful()
        } catch (ex: IllegalStateException) {

        } finally {
            db.endTransaction()
        }
    }
}
