/*
 * Keeps friends in memory, backed by FriendDao, as a map keyed by friend id and two lists split by
 * the blocked and added flags. A load starts on an io thread when the object is first used. Writes
 * go to the DAO and then the map, and notifyChanged rebuilds both lists from the map, sorted by
 * name, and posts a FriendEvent. Once the load has finished, getFriendById answers from the map
 * alone.
 */
package app.chat.cache

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.chat2.ChatRoomDao
import app.chat2.FriendDao
import app.event.EventBus
import app.event.FriendEvent
import app.net.api.ApiClient
import app.net.api.subscribeApi
import com.lordenor.base.model.Friend
import io.reactivex.Observable
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object FriendCache {
	
	private val friendsById = ConcurrentHashMap<String, Friend>()
	/**
	 * A CopyOnWriteArrayList, so copies and scans see a snapshot while notifyChanged clears and
	 * refills it.
	 */
	private val addedFriends: MutableList<Friend> = CopyOnWriteArrayList<Friend>()
	/**
	 * A friend who is both blocked and added goes only here, never in addedFriends.
	 */
	private val blockedFriends: MutableList<Friend> = CopyOnWriteArrayList<Friend>()
	/**
	 * Set on the main thread when a load finishes; it is never reset, not even by clearAll.
	 */
	private var loadedFlag: Boolean = false
	
	init {
		loadAsync(null)
	}
	
	private fun clearLists() {
		addedFriends.clear()
		blockedFriends.clear()
	}
	
	/**
	 * Skips friends with a null id or an id already in the map, so repeated loads add no
	 * duplicates. A friend cached earlier by getFriendById stays out of the lists until the next
	 * notifyChanged.
	 */
	private fun loadFriends(s: String): List<Friend> {
		val friends: List<Friend> = FriendDao.getInstance().getAllFriends()
		for (friend in friends) {
			val friendId: String? = friend.id
			if (!friendsById.containsKey(friend.id) && friendId != null) {
				friendsById[friendId] = friend
				if (friend.isBlocked) {
					blockedFriends.add(friend)
				} else if (friend.added) {
					addedFriends.add(friend)
				}
			}
		}
		return friends
	}
	
	private fun onFriendsLoaded(onFinish: (() -> Unit)?, friends: List<Friend>) {
		loadedFlag = true
		if (onFinish != null) {
			onFinish.invoke()
		}
	}
	
	/**
	 * Scans only blockedFriends and calls block exactly once, with true on the first id match and
	 * false otherwise.
	 */
	private fun checkBlocked(friendId: String, block: (Boolean) -> Unit) {
		for (f in blockedFriends) {
			if (f != null && f.id == friendId) {
				block.invoke(true)
				return
			}
		}
		block.invoke(false)
	}
	
	private fun logError(e: Throwable) {
	
	}
	
	/**
	 * Rebuilds the lists from scratch, so the added and blocked flags always win: a friend whose
	 * isBlocked becomes true moves from addedFriends to blockedFriends on the next call.
	 */
	private fun notifyChanged(action: FriendEvent.Action) {
		val copy = ArrayList(friendsById.values)
		Collections.sort(copy, NameComparator())
		clearLists()
		for (friend in copy) {
			if (friend.isBlocked) {
				blockedFriends.add(friend)
			} else if (friend.added) {
				addedFriends.add(friend)
			}
		}
		EventBus.post(FriendEvent(action))
	}
	
	/**
	 * Clears the DAO table on the calling thread and posts no FriendEvent.
	 */
	fun clearAll() {
		FriendDao.getInstance().deleteAll()
		friendsById.clear()
		addedFriends.clear()
		blockedFriends.clear()
	}
	
	/**
	 * Removes the friend locally only from the onFinish block of the server delete request, on the
	 * main thread.
	 */
	fun deleteFriend(friendId: String?) {
		friendId ?: return
		val request = ApiClient.getApiService().deleteFriend(friendId).observeOn(AndroidSchedulers.mainThread())
		request.subscribeApi {
			onFinish {
				removeFriend(friendId)
			}
		}
	}
	
	fun removeFriend(friendId: String) {
		FriendDao.getInstance().deleteFriend(friendId)
		friendsById.remove(friendId)
		notifyChanged(FriendEvent.Action.Remove)
	}
	
	/**
	 * A null or empty list returns before touching the DAO; otherwise all ids go to one delete and
	 * one event is posted.
	 */
	fun removeFriends(friendIds: List<String>?) {
		if (friendIds == null || friendIds.size == 0) {
			return
		}
		FriendDao.getInstance().deleteFriends(friendIds)
		for (id in friendIds) {
			friendsById.remove(id)
		}
		notifyChanged(FriendEvent.Action.Remove)
	}
	
	fun getBlockedFriends(): List<Friend> {
		return ArrayList<Friend>(blockedFriends)
	}
	
	/**
	 * Before loading, a miss in the map queries the DAO on the calling thread and caches any
	 * friend it finds.
	 */
	fun getFriendById(friendId: String?): Friend? {
		friendId ?: return null
		if (loadedFlag) {
			if (friendsById.containsKey(friendId)) {
				return friendsById[friendId]
			}
			// Once loaded, the map holds every stored friend. The database may still hold a removed
			// friend whose delete hasn't run yet on Schedulers.io(), and reading it would add them back.
			return null
		}
		val friend: Friend? = FriendDao.getInstance().getFriendById(friendId)
		if (friend != null) {
			friendsById.putIfAbsent(friendId, friend)
		}
		return friend
	}
	
	fun getAddedFriends(): List<Friend> {
		return ArrayList<Friend>(addedFriends)
	}
	
	/**
	 * A null id or a friend already known returns without posting an event; the insert itself is
	 * queued by the DAO.
	 */
	fun addFriend(friend: Friend) {
		val id = friend.id ?: return
		val existFriend = getFriendById(id)
		if (existFriend != null) {
			return
		}
		FriendDao.getInstance().insertFriend(friend)
		friendsById.putIfAbsent(id, friend)
		notifyChanged(FriendEvent.Action.Insert)
	}
	
	/**
	 * Posts one Insert event for the whole batch, even when every friend was skipped as known or
	 * had no id.
	 */
	fun addFriends(friends: List<Friend>?) {
		if (friends == null || friends.size == 0) {
			return
		}
		for (friend in friends) {
			val id = friend.id
			if (getFriendById(friend.id) == null && id != null) {
				FriendDao.getInstance().insertFriend(friend)
				friendsById.putIfAbsent(id, friend)
			}
		}
		notifyChanged(FriendEvent.Action.Insert)
	}
	
	/**
	 * If the load has not finished, this starts another load and answers on the main thread once
	 * it completes; the listener is not called if that load throws.
	 */
	fun isBlockedAsync(friendId: String, listener: (Boolean) -> Unit) {
		if (loadedFlag) {
			checkBlocked(friendId, listener)
		} else {
			loadAsync {
				checkBlocked(friendId, listener)
			}
		}
	}
	
	fun isLoaded(): Boolean {
		return loadedFlag
	}
	
	/**
	 * Each call runs a full read of the table; onLoaded runs after loadedFlag is set and is
	 * skipped if loading throws.
	 */
	fun loadAsync(onLoaded: (() -> Unit)?) {
		"1".let {
			Observable.just(it)
				.map { loadFriends(it) }
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ friends -> onFriendsLoaded(onLoaded, friends) },
					{ e -> logError(e) }
				)
		}
	}
	
	/**
	 * Changes the passed object before updateFriend, so the change stays on the object even when
	 * the friend is unknown and the update is skipped.
	 */
	fun setBlocked(friend: Friend, isBlocked: Boolean) {
		friend.isBlocked = isBlocked
		updateFriend(friend)
	}
	
	/**
	 * Unknown friends are ignored, and getFriendById makes sure the id is in the map for replace.
	 */
	fun updateFriend(friend: Friend) {
		val id = friend.id ?: return
		if (getFriendById(friend.id) == null) {
			return
		}
		FriendDao.getInstance().updateFriend(friend)
		friendsById.replace(id, friend)
		notifyChanged(FriendEvent.Action.Update)
	}
	
	fun updateFriends(friends: List<Friend>?) {
		if (friends == null || friends.size == 0) {
			return
		}
		for (friend in friends) {
			val id = friend.id
			if (getFriendById(friend.id) != null && id != null) {
				FriendDao.getInstance().updateFriend(friend)
				friendsById.replace(id, friend)
			}
		}
		notifyChanged(FriendEvent.Action.Update)
	}
	
	/**
	 * Compares names case-sensitively, so "Bob" sorts before "alice"; a null friend or name
	 * compares equal.
	 */
	class NameComparator : Comparator<Friend?> {
		override fun compare(o1: Friend?, o2: Friend?): Int {
			val current = o1?.name ?: return 0
			val other = o2?.name ?: return 0
			return current.compareTo(other)
		}
	}
}
