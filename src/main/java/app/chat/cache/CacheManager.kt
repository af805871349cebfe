/*
 * Holds the current user id in memory, and wipes preferences, the room and friend caches, and
 * stored messages together.
 */
package app.chat.cache

import app.chat2.ChatMessageDao
import app.prefs.AppPreferences

object CacheManager {
	
	private var userId: String? = null
	
	fun clearAll() {
		
		AppPreferences.clear()
		ChatRoomCache.clearAll()
		FriendCache.clearAll()
		ChatMessageDao.instance.deleteAll()
		
	}
	
	
	fun getUserId(): String? {
		return userId
	}
	
	fun setUserId(id: String?) {
		userId = id
	}
}
