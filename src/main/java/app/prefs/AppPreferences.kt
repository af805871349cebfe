/*
 * Keeps the app's settings, counters and saved objects in one preferences store, with a getter and
 * setter for each key. Plain values are stored as they are. The user, the saved first message, the
 * event popup and rejected purchases are stored as Gson JSON strings and parsed again when read.
 * The current user is also kept in memory after the first read or write, so clear() has to reset
 * that copy along with the store. When a key was never written, reads return a fixed default: true
 * for the notification switches, and false, 0 or null for the others.
 */
package app.prefs

import com.android.billingclient.api.Purchase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.EventPopupInfo
import com.lordenor.base.model.SaveFirstMessage
import com.lordenor.base.model.User
import app.helpers.GsonHolder
import app.ui2.SharedPrefs
import java.util.Date
import java.util.LinkedHashSet

object AppPreferences
{
	// Created on first use of the object, with BaseApplication.context taken at that moment; every
	// accessor below reads and writes this one store.
	private val prefs = SharedPrefs.FACTORY.getInstance(BaseApplication.context, "lete.common.pref")

	// These strings are the stored key names, so changing one leaves the value saved under the old
	// name unreachable. The gender and nickname keys are written inline further down.
	private const val allChatCountKey = "key_all_chat_count"
	private const val blockSearchApiTimeKey = "key_block_search_api_time"
	private const val chatCountKey = "key_chat_count"
	private const val connectCountKey = "key_connect_count"
	private const val createOpenChatTimeKey = "key_create_open_chat_time"
	private const val enterAppCountKey = "key_enter_app_count"
	private const val getPointTimeKey = "key_get_point_time"
	private const val hadBeenToReviewKey = "key_had_been_to_review"
	private const val invalidProductsKey = "key_invalid_products"
	private const val languageKey = "key_language"
	private const val needConsumePointKey = "key_need_consume_point"
	private const val noMoreShowFindFriendWarnKey = "key_no_more_show_find_friend_warn"
	private const val notiEnableKey = "key_noti_enable"
	private const val notiPopupKey = "key_noti_popup"
	private const val notiSoundKey = "key_noti_sound"
	private const val notiVibrateKey = "key_noti_vibrate"
	private const val pointKey = "key_point"
	private const val reportListKey = "key_report_list"
	private const val saveFirstMessageKey = "key_save_first_message"
	private const val searchCountKey = "key_search_count"
	private const val showReportAlertKey = "key_show_reprot_alert"
	private const val showReviewTimeKey = "key_show_review_time"
	private const val tokenKey = "key_token"
	private const val userKey = "key_user"
	private const val writePermissionNoAskKey = "key_write_permission_no_ask"
	private const val preventShowEventKey = "key_prevent_show_event"
	private const val isEmulatorKey = "key_is_emulator"

	// Each of these boolean flags reads as false until something sets it.
	fun isEmulator() = prefs.getBoolean(isEmulatorKey, false)

	fun isNoMoreShowFindFriendWarn() = prefs.getBoolean(noMoreShowFindFriendWarnKey, false)

	fun isShowReportAlert() = prefs.getBoolean(showReportAlertKey, false)

	fun isWritePermissionNoAsk() = prefs.getBoolean(writePermissionNoAskKey, false)

	// Saves the url, date and shown flag as one JSON object, replacing any earlier one;
	// getEventPopupInfo reads it back.
	fun saveEventPopup(url: String, date: Date, isShown: Boolean){
		val info = EventPopupInfo(url, date, isShown)

		prefs.putString(preventShowEventKey, GsonHolder.gson.toJson(info))
	}
	// Empties the list that addInvalidProduct builds up and getInvalidProducts reads.
	fun clearInvalidProducts()
	{
		prefs.putStringSet(invalidProductsKey, LinkedHashSet())
	}

	fun setAllChatCount(allChatCount: Int)
	{
		prefs.putInt(allChatCountKey, allChatCount)
	}

	fun setBlockSearchApiTime(blockTime: Long)
	{
		prefs.putLong(blockSearchApiTimeKey, blockTime)
	}

	fun setChatCount(chatCount: Int)
	{
		prefs.putInt(chatCountKey, chatCount)
	}

	fun setConnectCount(connectCount: Int)
	{
		prefs.putInt(connectCountKey, connectCount)
	}

	fun setCreateOpenChatTime(time: Long)
	{
		prefs.putLong(createOpenChatTimeKey, time)
	}

	fun setEnterAppCount(enterAppCount: Int)
	{
		prefs.putInt(enterAppCountKey, enterAppCount)
	}

	// A null argument writes null under the key; otherwise the message is stored as JSON so
	// getSaveFirstMessage can parse it.
	fun setSaveFirstMessage(firstMessage: SaveFirstMessage?)
	{
		if (firstMessage == null)
			prefs.putString(saveFirstMessageKey, null)
		else
			prefs.putString(saveFirstMessageKey, GsonHolder.gson.toJson(firstMessage))
	}

	fun setGender(gender: String?)
	{
		prefs.putString("key_gender", gender)
	}

	fun setHadBeenToReview(hadBeenToReview: Boolean)
	{
		prefs.putBoolean(hadBeenToReviewKey, hadBeenToReview)
	}

	// Copies the stored set, adds the purchase as JSON and writes the whole set back. Because it
	// is a set, a purchase whose JSON matches an existing entry is kept only once, and the linked
	// set keeps the order in which entries were added.
	fun addInvalidProduct(purchase: Purchase)
	{
		val invalidProducts = LinkedHashSet(prefs.getStringSet(invalidProductsKey))
		invalidProducts.add(GsonHolder.gson.toJson(purchase))
		prefs.putStringSet(invalidProductsKey, invalidProducts)
	}

	fun setLanguage(language: String?)
	{
		prefs.putString(languageKey, language)
	}

	fun setNeedConsumePoint(needConsumePoint: Int)
	{
		prefs.putInt(needConsumePointKey, needConsumePoint)
	}

	fun setNickname(nickname: String?)
	{
		prefs.putString("key_nickname", nickname)
	}

	fun setNoMoreShowFindFriendWarn(value: Boolean)
	{
		prefs.putBoolean(noMoreShowFindFriendWarnKey, value)
	}

	fun setNotiEnable(value: Boolean)
	{
		prefs.putBoolean(notiEnableKey, value)
	}

	fun setNotiPopup(value: Boolean)
	{
		prefs.putBoolean(notiPopupKey, value)
	}

	fun setNotiSound(value: Boolean)
	{
		prefs.putBoolean(notiSoundKey, value)
	}

	fun setNotiVibrate(value: Boolean)
	{
		prefs.putBoolean(notiVibrateKey, value)
	}

	fun setPoint(point: Int)
	{
		prefs.putInt(pointKey, point)
	}

	fun setGetPointTime(value: Long)
	{
		prefs.putLong(getPointTimeKey, value)
	}

	// The cached user is dropped first, so getUser parses from the emptied store instead of
	// returning the old user.
	fun clear()
	{
		cachedUser = null
		prefs.clear()
	}

	// The set is a copy of the stored one (empty when none is stored); it is changed and then
	// written back under the same key.
	fun addReportId(userId: String)
	{
		getReportList().apply {
			add(userId)
			prefs.putStringSet(reportListKey, this)
		}
	}

	fun getAllChatCount() = prefs.getInt(allChatCountKey, 0)

	fun setSearchCount(searchCount: Long)
	{
		prefs.putLong(searchCountKey, searchCount)
	}

	fun getBlockSearchApiTime() = prefs.getLong(blockSearchApiTimeKey, 0)

	fun setShowReportAlert(value: Boolean)
	{
		prefs.putBoolean(showReportAlertKey, value)
	}

	fun getChatCount() = prefs.getInt(chatCountKey, 0)

	fun setShowReviewTime(value: Long)
	{
		prefs.putLong(showReviewTimeKey, value)
	}

	fun getConnectCount() = prefs.getInt(connectCountKey, 0)

	fun setToken(token: String?)
	{
		prefs.putString(tokenKey, token)
	}

	fun getCreateOpenChatTime() = prefs.getLong(createOpenChatTimeKey, 0)

	// In-memory copy of the user, filled by setUser or lazily by getUser and reset by clear().
	private var cachedUser: User? = null
	fun setUser(user: User?)
	{
		// The cache and the store are updated together, so a later getUser returns this object
		// without parsing.
		cachedUser = user
		prefs.putString(userKey, GsonHolder.gson.toJson(user))
		// Crashlytics gets the user's id, or "UNKNOWN" when the user or its id is null. Any
		// exception from this call is ignored, so the user stays saved.
		try
		{
			FirebaseCrashlytics.getInstance().setUserId(user?.userId ?: "UNKNOWN")
		}
		catch (e: Exception)
		{
		}
	}

	fun getEnterAppCount() = prefs.getInt(enterAppCountKey, 0)

	fun setWritePermissionNoAsk(value: Boolean)
	{
		prefs.putBoolean(writePermissionNoAskKey, value)
	}

	// If the stored text cannot be parsed, the catch returns null instead of throwing.
	fun getSaveFirstMessage(): SaveFirstMessage?
	{
		val sf = prefs.getString(saveFirstMessageKey, null)
		return try
		{
			GsonHolder.gson.fromJson(sf, SaveFirstMessage::class.java)
		}
		catch (e: Exception)
		{
			null
		}
	}

	fun getGender() = prefs.getString("key_gender", null)

	fun getHadBeenToReview() = prefs.getBoolean(hadBeenToReviewKey, false)

	// Turns each stored JSON string back into a Purchase. Null entries are skipped and entries
	// that fail to parse are left out, so the list can be shorter than the stored set.
	fun getInvalidProducts(): List<Purchase>
	{
		val invalidProducts = ArrayList<String?>()
		val invalidProductList = ArrayList<Purchase>()
		invalidProducts.addAll(prefs.getStringSet(invalidProductsKey)!!)
		for (s in invalidProducts)
		{
			if (s == null) continue
			try
			{
				invalidProductList.add(GsonHolder.gson.fromJson(s, Purchase::class.java))
			}
			catch (e: Exception)
			{
			}
		}

		return invalidProductList
	}

	fun getLanguage() = prefs.getString(languageKey, null)

	fun getNeedConsumePoint() = prefs.getInt(needConsumePointKey, 0)

	fun getNickname() = prefs.getString("key_nickname", null)

	// The four notification switches default to true, so they count as on until set off.
	fun getNotiEnable() = prefs.getBoolean(notiEnableKey, true)

	fun getNotiPopup() = prefs.getBoolean(notiPopupKey, true)

	fun getNotiSound() = prefs.getBoolean(notiSoundKey, true)

	fun getNotiVibrate() = prefs.getBoolean(notiVibrateKey, true)

	fun getPoint() = prefs.getInt(pointKey, 0)

	fun getGetPointTime() = prefs.getLong(getPointTimeKey, 0)

	fun getEventPopupInfo(): EventPopupInfo? =  GsonHolder.gson.fromJson(prefs.getString(preventShowEventKey, null), EventPopupInfo::class.java)

	// Returns a mutable copy, so changes to it are saved only when written back, as addReportId
	// does.
	fun getReportList(): MutableSet<String> = LinkedHashSet(prefs.getStringSet(reportListKey))

	fun getSearchCount() = prefs.getLong(searchCountKey, 0)

	fun getShowReviewTime() = prefs.getLong(showReviewTimeKey, 0)

	fun getToken() = prefs.getString(tokenKey, null)

	// Parses the stored JSON only while nothing is cached. If parsing throws, the cache stays null
	// and null is returned, so the next call tries again.
	fun getUser(): User? {
		if (cachedUser == null) {
			val s = prefs.getString(userKey, null)
			try { cachedUser = GsonHolder.gson.fromJson(s, User::class.java); return cachedUser } catch (e: Exception){ }
		}
		return cachedUser
	}
}
