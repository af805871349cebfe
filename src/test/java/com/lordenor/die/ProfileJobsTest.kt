/*
 * Exercises the profile and settings screens as Robolectric activities against a StubServer,
 * checking views, started intents, local caches and the server store. setUp starts the server and
 * signs up Alice. tearDown only stops the server, since activities here are built as needed and
 * not tracked. The local click helper spaces repeated taps on one view beyond the app's throttle
 * and then drains the main looper. account() reads Alice's server record under the store lock.
 */
package com.lordenor.die

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.StringListAdapter
import app.chat.cache.ChatRoomCache
import app.chat.cache.FriendCache
import app.chat2.ChatMessageDao
import app.fragments.SettingsFragment
import app.net.api.ApiClient
import app.prefs.AppPreferences
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.ChatMessage
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Friend
import com.lordenor.base.model.Gender
import com.lordenor.base.model.Properties
import com.lordenor.base.model.User
import com.lordenor.base.ui.testSettingLanguage.LanguageSettingsActivity
import com.lordenor.base.ui.webview.EventWebViewActivity
import com.lordenor.die.activity.BlockFriendListActivity
import com.lordenor.die.activity.ItemActivity
import com.lordenor.die.activity.MainActivity
import com.lordenor.die.activity.ModifyNameActivity
import com.lordenor.die.activity.SignOutActivity
import com.lordenor.die.activity.SignUpActivity
import com.lordenor.die.ui.myinfo.MyInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Account
import stubserver.Store
import stubserver.StubServer
import stubserver.await
import stubserver.makeBob
import stubserver.post
import stubserver.signUpAlice
import stubserver.startServerForApp
import stubserver.stopForApp

/**
 * Issue 13: the profile and settings screens (my info, rename, sign-out, blocked friends, app language, event page),
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    private lateinit var server: StubServer
    private lateinit var me: User
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The device uuid of the running application component; it is the caller identity for post and
     * for byUuid lookups on the server.
     */
    private val uuid get() = BaseApplication.context.getComponent().uuid

    @Before
    fun setUp() {
        server = startServerForApp()
        me = signUpAlice()
    }

    @After
    fun tearDown() {
        server.stopForApp()
    }

    private fun account(): Account = server.store.locked { accounts.getValue(me.userId!!.toLong()) }


    /**
     * Remembers when each view was last tapped; JUnit builds a new test instance per test, so the
     * map starts empty each time.
     */
    private val lastTap = HashMap<View, Long>()

    /** Taps [v]; a second tap on the same view waits out the app's 500 ms click throttle. */
    private fun click(v: View) {
        // Sleeps whatever is left of 550 ms since the last tap on this view: tapped 200 ms ago, it
        // sleeps 350; maxOf turns an already elapsed wait into 0. A first tap does not wait.
        lastTap[v]?.let { Thread.sleep(maxOf(0L, it + 550 - System.currentTimeMillis())) }
        v.performClick()
        // The time is taken after the click, so the next wait counts from when this tap ended.
        lastTap[v] = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Each call removes one started intent from the application's queue and returns null once it
     * is empty.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun launchHome(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun RecyclerView.row(i: Int): View {
        // Waits until position i has been laid out; positions off screen are never found, hence
        // the scroll before a far row is tapped.
        await("row $i") { layoutManager?.findViewByPosition(i) != null }
        return layoutManager!!.findViewByPosition(i)!!
    }

    /**
     * Sends to the server as the device identified by uuid, with an empty JSON object as the
     * default body.
     */
    private fun post(path: String, uuid: String, json: String = "{}") = server.post(path, uuid, json)

    private fun makeBob() = server.makeBob()

    @Test
    fun myInfoShowsTheUserAndOpensRenameAndTheShop() {
        // The controller is kept so the end of the test can pause and resume the screen.
        val controller = Robolectric.buildActivity(MyInfoActivity::class.java).setup()
        val screen = controller.get()
        assertEquals("Alice", screen.text(R.id.userNickNameTextView))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.genderLayout).visibility)
        assertEquals(app.getString(R.string.female), screen.text(R.id.genderTextView))
        // For a freshly signed-up Alice, the screen shows a friend limit of 10 and a chat room
        // limit of 15.
        assertEquals("10", screen.text(R.id.countryFriendsCountTextView))
        assertEquals("15", screen.text(R.id.countryChatListCountTextView))

        click(screen.findViewById(R.id.nick_name_wrapper))
        // Rename is opened for a result in Me mode, passed under the key_mode extra.
        val rename = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(ModifyNameActivity::class.java.name, rename.component?.className)
        assertEquals(ModifyNameActivity.ModificationMode.Me, rename.getSerializableExtra("key_mode"))
        AppPreferences.setUser(me.apply { nickName = "Alicia" }) // what the rename screen saves before it returns
        // Delivering RESULT_OK makes the screen re-read the saved user, so the new name shows.
        shadowOf(screen).receiveResult(rename, Activity.RESULT_OK, null)
        assertEquals("Alicia", screen.text(R.id.userNickNameTextView))

        // Both limit rows open the item shop.
        for (limit in listOf(R.id.max_friend_wrapper, R.id.max_chat_room_wrapper)) {
            click(screen.findViewById(limit))
            assertEquals(ItemActivity::class.java.name, nextStarted()?.component?.className)
        }

        AppPreferences.setUser(me.apply { gender = Gender.Anyone })
        // Gender Anyone hides the gender row once the screen is resumed.
        controller.pause().resume()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.genderLayout).visibility)
    }

    /**
     * Types the name, confirms, waits for the screen to finish and requires a RESULT_OK result.
     */
    private fun rename(intent: Intent, name: String): Activity {
        val screen = Robolectric.buildActivity(ModifyNameActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.edit_name).setText(name)
        click(screen.findViewById(R.id.confirm))
        await("rename saved") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        return screen
    }

    @Test
    fun renameRefusesBlankAndReservedNamesAndRenamesMeFriendsAndRooms() {
        val screen = Robolectric.buildActivity(ModifyNameActivity::class.java,
            ModifyNameActivity.createIntent(app, ModifyNameActivity.ModificationMode.Me)).setup().get()
        val edit = screen.findViewById<EditText>(R.id.edit_name)
        // In Me mode, the field starts with the current name.
        assertEquals("Alice", edit.text.toString())
        for ((typed, refusal) in listOf("   " to R.string.enter_name, "Developer" to R.string.modify_name_prohibited_word)) {
            edit.setText(typed)
            // The counter counts raw characters, spaces included: three spaces show "3/50".
            assertEquals("${typed.length}/50", screen.text(R.id.limit))
            click(screen.findViewById(R.id.confirm))
            assertEquals(app.getString(refusal), toast())
            assertFalse(screen.isFinishing)
        }
        edit.setText(" Alicia ")
        // The counter counts the eight characters before trimming, but the name is saved as
        // "Alicia".
        assertEquals("8/50", screen.text(R.id.limit))
        click(screen.findViewById(R.id.confirm))
        await("renamed") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Alicia", account().nickName)
        assertEquals("Alicia", AppPreferences.getUser()!!.nickName)

        // Carol exists only in the local cache under id 31.
        val carol = Friend("31", null, "Carol", true, 0).also { FriendCache.addFriend(it) }
        rename(ModifyNameActivity.createFriendIntent(app, carol), "Caz")
        assertEquals("Caz", FriendCache.getFriendById("31")!!.name)
        val room = ChatRoom("32", "dave-token", "Dave", 1).also { ChatRoomCache.saveRoom(it) }
        rename(ModifyNameActivity.createChatRoomIntent(app, room), "Dee")
        assertEquals("Dee", ChatRoomCache.getRoomById(room.id)!!.name)
        // Renaming a friend or a room changes only local caches; Alice's name on the server is
        // unchanged.
        assertEquals("Alicia", account().nickName)
    }

    @Test
    fun signOutTakesAReasonClearsEverythingAndHoldsThePromisedWait() {
        // With a block count of 2, the test expects a two-day wait in the confirmation text and in
        // the server record; the user is reloaded so the local copy carries the count too.
        server.store.locked { account().blockCount = 2 }
        AppPreferences.setUser(ApiClient.getApiService().user.blockingGet())
        // makeBob returns Bob's id, which becomes the room's friend id.
        val room = ChatRoom(makeBob(), "bob-token", "Bob", 0).also { ChatRoomCache.saveRoom(it) }
        FriendCache.addFriend(Friend(room.friendId, null, "Bob", true, 0))
        ChatMessageDao.instance.saveMessage(room.id, room.friendId, ChatMessage(ChatMessage.MessageType.MeText, "hi", false), false)
        // A lambda, so each call queries again; it is used both before and after sign-out.
        val messages = { ChatMessageDao.instance.getMessages(room.id, Long.MAX_VALUE, 10).blockingFirst() }
        await("message saved") { messages().size == 1 }

        val screen = Robolectric.buildActivity(SignOutActivity::class.java).setup().get()
        click(screen.findViewById(R.id.delete_button))
        // Deleting with no reason chosen only shows a toast.
        assertEquals(app.getString(R.string.sign_out_need_select_reason), toast())
        click(screen.findViewById(R.id.select_reason))
        val reasons = shown(R.id.recycler_view).findViewById<RecyclerView>(R.id.recycler_view)
        click(reasons.row(5)) // type 6, "other" (the row is the container)
        val edit = screen.findViewById<EditText>(R.id.edit_reason)
        assertEquals(View.VISIBLE, edit.visibility)
        edit.setText("too busy")
        click(screen.findViewById(R.id.delete_button))
        // The confirmation dialog is found by its subtitle, which states the two-day wait.
        val confirm = shown(R.id.subtitle)
        assertEquals(app.getString(R.string.sign_out_re_join_days).format(2), confirm.findViewById<TextView>(R.id.subtitle).text.toString())
        click(confirm.findViewById(R.id.positive_button))

        await("signed out") { screen.isFinishing }
        val next = nextStarted()!!
        assertEquals(SignUpActivity::class.java.name, next.component?.className)
        // Only these two flags are masked out, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK,
            next.flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        val report = server.store.locked { reports.single { it["kind"] == "sign_out" } }
        assertEquals("6", report["reasonType"])
        // The reported message is the reason text, then " - ", then what was typed.
        assertEquals(app.getString(R.string.sign_out_reason_6) + " - too busy", report["reasonMessage"])
        // Sign-out clears the saved user, rooms, friends and stored messages.
        assertEquals(null, AppPreferences.getUser())
        assertTrue(ChatRoomCache.getRooms().isEmpty())
        assertTrue(FriendCache.getAddedFriends().isEmpty())
        assertTrue(messages().isEmpty())
        val gone = account()
        // The server's wait is exactly two days from the sign-out.
        assertEquals(2 * Store.DAY, gone.rejoinAt - gone.signedOutAt)

        // signing up again on this device: refused; a moment after the sign-out, under two whole days are left (shown rounded down)
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        click(signUp.findViewById(R.id.gender))
        // The gender choice is made in the dialog that the gender tap opens.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.male).performClick()
        click(signUp.findViewById(R.id.start))
        await("re-join refused") { toast() == app.getString(R.string.sign_out_re_join_day).format(1) }
        // The refused sign-up opens nothing, and the server holds no account for this device.
        assertEquals(null, nextStarted())
        assertEquals(null, server.store.locked { byUuid(uuid) })
    }

    @Test
    fun unblockingABlockedFriendDropsItsRowHereAndOnTheServer() {
        // Bob sends a request from his device, Alice accepts it and then deletes him, and the
        // local cache marks Bob as blocked.
        val bob = makeBob()
        post("v1/friends/request?friendUserId=${me.userId}", "bob-device")
        post("v1/friends/accept?friendUserId=$bob", uuid)
        post("v1/friends/delete?friendUserId=$bob", uuid) // the friend list's Block: the server ends the friendship
        FriendCache.addFriend(Friend(bob, null, "Bob", true, 0).apply { isBlocked = true })

        val screen = Robolectric.buildActivity(BlockFriendListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        assertEquals("Bob", list.row(0).findViewById<TextView>(R.id.name).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.no_friend_wrapper).visibility)

        click(list.row(0).findViewById(R.id.unblock))
        // Unblocking removes the row asynchronously; the empty view then shows and the list hides.
        await("row dropped") { list.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.no_friend_wrapper).visibility)
        assertEquals(View.GONE, list.visibility)
        assertEquals(null, FriendCache.getFriendById(bob))
        // Server friendships are keyed by pairs whose second part is the friend's id; none may
        // name Bob.
        assertFalse(server.store.locked { friendsOf(account()).keys.any { it.second == bob.toLong() } })

        val bar = screen.findViewById<ViewGroup>(R.id.toolbar) // its back arrow closes the screen
        // single fails unless the toolbar has exactly one ImageButton child.
        click((0 until bar.childCount).map(bar::getChildAt).single { it is ImageButton })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun appLanguageRowListsLanguagesAndATapStoresOne() {
        val home = launchHome()
        click(home.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().requireView()
            .findViewById(R.id.set_app_language))
        val intent = nextStarted()!!
        assertEquals(LanguageSettingsActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(LanguageSettingsActivity::class.java, intent).setup().get()
        // The language list is the first child of the content view.
        val list = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        val languages = (list.adapter as StringListAdapter).items
        val i = languages.indexOf("pt-BR")
        // On failure, the message prints the whole list.
        assertTrue(languages.toString(), i >= 0)
        // Scrolls so that the row can be laid out and found by row().
        list.scrollToPosition(i)
        click(list.row(i))
        val saved = app.getSharedPreferences("language", 0)
        // Mode 0 is private; pt-BR is stored split into a language of pt and a country of BR.
        assertEquals("pt" to "BR", saved.getString("key_language_code", null) to saved.getString("key_language_country", null))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun eventPageOpensFromHomeAndCloseHidesItForTheDay() {
        val url = server.baseUrl + "web/event"
        // Set before home starts, so the properties it fetches carry the event page.
        server.store.locked { popupUrl = url }
        launchHome()
        var page: Intent? = null
        await("event page opened") {
            // Several intents can start; ?: page keeps an event page already found when a later
            // intent does not match.
            page = nextStarted()?.takeIf { it.component?.className == EventWebViewActivity::class.java.name } ?: page
            page != null
        }
        // The page URL travels as the intent's data.
        assertEquals(url, page!!.dataString)
        val screen = Robolectric.buildActivity(EventWebViewActivity::class.java, page).setup().get()
        assertEquals(url, shadowOf(screen.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        click(screen.findViewById(R.id.close))
        assertTrue(screen.isFinishing)

        // the next home start the same day: the properties come with the page, which stays closed
        while (nextStarted() != null) continue
        // A fresh Properties lets the wait below confirm a new fetch that carries the page.
        Properties.instance = Properties()
        launchHome()
        await("properties") { Properties.instance.popupUrl == url }
        // generateSequence stops at the first null, so this scans every intent started since the
        // queue was emptied.
        assertTrue(generateSequence { nextStarted() }.none { it.component?.className == EventWebViewActivity::class.java.name })
    }
}
