/*
 * Keeps chat rooms in memory, backed by ChatRoomDao, as a map keyed by room id and a separate
 * list. When the object is first used, it starts a load on an io thread that fills both and then
 * sets the loaded flag on the main thread. Lookups fall back to the DAO on a miss and add any hit
 * to the map. Writes go to the DAO and then the map, and publishChange rebuilds the list from the
 * map, newest update first, and posts a ChatRoomEvent.
 */
package app.chat.cache

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.chat2.ChatMessageDao
import app.chat2.ChatRoomDao
import app.event.ChatRoomEvent
import app.event.ChatRoomEvent.Action
import app.event.EventBus
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Friend
import io.reactivex.Observable
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

object ChatRoomCache {

	/**
	 * Filled with putIfAbsent everywhere except updateRoom, so a room already cached keeps its
	 * first object until updateRoom replaces it.
	 */
	private val roomsById = ConcurrentHashMap<Long, ChatRoom>()
	/**
	 * Replaced as a whole rather than edited in place; getRooms returns a copy and
	 * getRoomByFriendId scans it, so a room only in the map is missed by that scan until
	 * publishChange runs.
	 */
	private var sortedRooms: MutableList<ChatRoom> = ArrayList()
	/**
	 * Stays false until the first load ends on the main thread; until then getRoomById skips the
	 * map and always queries the DAO.
	 */
	private var loadedFlag = false

	init {
		refresh(null)
	}

	/**
	 * Runs on the io thread; the list keeps the DAO's order, not the comparator's, and rooms
	 * already in the map keep their cached object.
	 */
	private fun loadRooms(s: String): List<ChatRoom> {
		val rooms: MutableList<ChatRoom> = ArrayList(ChatRoomDao.instance.allRooms.filterNotNull())
		sortedRooms = rooms
		for (room in rooms) {
			roomsById.putIfAbsent(room.id, room)
		}
		return sortedRooms
	}

	private fun cacheRoom(room: ChatRoom) {
		roomsById.putIfAbsent(room.id, room)
		publishChange(Action.Insert, room.id)
	}

	private fun onRoomsLoaded(onFinish: Runnable?, rooms: List<ChatRoom>) {
		loadedFlag = true
		onFinish?.run()
	}

	private fun logError(e: Throwable) {}

	/**
	 * Sorts a snapshot of the map, for example rooms updated at 10:00 and 09:00 come out 10:00
	 * first, then swaps it in before posting so listeners read the new list.
	 */
	private fun publishChange(action: Action, roomId: Long) {
		val list = ArrayList(roomsById.values)
		Collections.sort(list, UpdatedAtComparator())
		sortedRooms = list
		EventBus.post(ChatRoomEvent(action, roomId))
	}

	/**
	 * Posts no event and leaves loadedFlag as it was, so later lookups trust the empty map.
	 */
	fun clearAll() {
		ChatRoomDao.instance.deleteAll()
		roomsById.clear()
		sortedRooms.clear()
	}

	/**
	 * Deletes the room's messages too, through the async DAO call, before dropping the room from
	 * the cache.
	 */
	fun deleteRoom(room: ChatRoom) {
		ChatRoomDao.instance.deleteRoom(room)
		ChatMessageDao.instance.deleteByRoomIdAsync(room.id)
		roomsById.remove(room.id)
		publishChange(Action.Remove, room.id)
	}

	/**
	 * Before loading, or on a map miss, this queries the DAO on the calling thread and caches the
	 * hit.
	 */
	fun getRoomById(id: Long): ChatRoom? {
		if (loadedFlag) {
			if (roomsById.containsKey(id)) {
				return roomsById[id]
			}
		}
		val room = ChatRoomDao.instance.getRoomById(id)
		if (room != null) {
			roomsById.putIfAbsent(id, room)
		}
		return room
	}

	/**
	 * A null id matches any room whose friendId is null.
	 */
	fun getRoomByFriendId(id: String?): ChatRoom? {
		for (room in sortedRooms) {
			if (room.friendId == id) {
				return room
			}
		}
		val room = ChatRoomDao.instance.getRoomByFriendId(id)
		if (room != null) {
			roomsById.putIfAbsent(room.id, room)
		}
		return room
	}

	fun getRooms(): List<ChatRoom> {
		return ArrayList(sortedRooms)
	}

	/**
	 * Tries the id lookup first, then scans the list for a match by id or friend id, and only then
	 * creates a room.
	 */
	fun getOrCreateRoom(roomId: Long, friend: Friend?): ChatRoom? {
		//1.从cache中获取chatRoom
		var chatRoom = getRoomById(roomId)
		if (chatRoom != null) return chatRoom
		for (room in sortedRooms) {
			if (room.id == roomId) {
				chatRoom = room
				break
			}
			// With a null friend this compares against null, so a room with no friendId is
			// returned.
			if (room.friendId == friend?.id) {
				chatRoom = room
				break
			}
		}
		if (chatRoom != null) return chatRoom

		//不存在，则创建
		val friendId: String = friend?.id ?: return null
		// Creation needs a friend id; the room takes the friend's token, name and position and the
		// current time for both dates.
		chatRoom = ChatRoom(
			friendId,
			friend.token,
			friend.name,
			Date(),
			Date(),
			null,
			false,
			true,
			true,
			null,
			friend.position
		)

		// The id comes from the DAO insert before caching, so the map key matches the stored row.
		chatRoom.id = ChatRoomDao.instance.insertRoom(chatRoom)
		cacheRoom(chatRoom)

		return chatRoom
	}

	//根据好友生成对应的chatRoom
	fun getOrCreateRoomForFriend(friend: Friend): ChatRoom? {
		// Passes -1 as the room id, so unless a room is stored under -1 the match goes by friend
		// id.
		return getOrCreateRoom(-1, friend)
	}

	/**
	 * Does nothing when the id is already known to the cache or the DAO; otherwise it inserts the
	 * room and takes the new id.
	 */
	fun saveRoom(room: ChatRoom) {
		val cacheRoom = getRoomById(room.id)
		if (cacheRoom != null) {
			return
		}
		room.id = ChatRoomDao.instance.insertRoom(room)
		roomsById.putIfAbsent(room.id, room)
		publishChange(Action.Insert, room.id)
	}

	/**
	 * Each call reloads from the DAO off the main thread; onFinish runs on the main thread after
	 * loadedFlag is set, and it is not run if loading throws.
	 */
	fun refresh(onFinish: Runnable?) {
		Observable.just("1")
			.map { s -> loadRooms(s) }
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				{ rooms -> onRoomsLoaded(onFinish, rooms) },
				{ e -> logError(e) }
			)
	}

	/**
	 * The getRoomById check makes sure the id is in the map, which replace needs in order to store
	 * the new object.
	 */
	fun updateRoom(room: ChatRoom) {
		if (getRoomById(room.id) == null) {
			return
		}
		ChatRoomDao.instance.updateRoom(room)
		roomsById.replace(room.id, room)
		publishChange(Action.Update, room.id)
	}

	/**
	 * Orders by updatedAt, newest first: 5000 ms sorts before 3000 ms. A null room or date
	 * compares equal to anything.
	 */
	class UpdatedAtComparator : Comparator<ChatRoom> {
		override fun compare(o1: ChatRoom?, o2: ChatRoom?): Int {
			if (o1 == null || o2 == null) return 0
			o1.updatedAt ?: return 0
			o2.updatedAt ?: return 0
			val current = o1.updatedAt?.time ?: 0L
			val other = o2.updatedAt?.time ?: 0L
			return if (current > other) -1 else if (current < other) 1 else 0
		}
	}

}
