/*
 * Drives the random-match and chat screens end to end. Each test signs Alice up against a fresh
 * StubServer and opens MainActivity. It then plays a second user, Bob and sometimes Carol, by
 * posting straight to the server's HTTP paths under their own device ids. Pushes for the app
 * arrive through MessagingDelivery.pullNow inside await, while Bob's pushes are read off the
 * server's store, so both sides can be checked. Every activity is built through open, which
 * records its controller in opened, so tearDown can close them newest first before the server
 * stops and the message table is emptied. Several steps sleep 600 ms before tapping because the
 * tapped buttons take one tap per 500 ms.
 */
package com.lordenor.die

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatAdapter
import app.chat.cache.CacheManager
import app.chat.cache.ChatRoomCache
import app.chat.cache.FriendCache
import app.chat2.ChatMessageDao
import app.chat2.ChatRoomDao
import app.chat2.FriendDao
import app.fragments.ChatRoomFragment
import app.prefs.AppPreferences
import app.push.PushKeys
import app.push.PushMessageHandler
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.MessagingDelivery
import com.google.gson.JsonParser
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.ChatMessage
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Friend
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import com.lordenor.base.model.User
import com.lordenor.die.activity.ChatActivity
import com.lordenor.die.activity.LoadingActivity
import com.lordenor.die.activity.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.Account
import stubserver.StubServer
import stubserver.post
import stubserver.signUpAlice
import stubserver.startServerForApp
import stubserver.stopForApp

/**
 * Issue 9: random match and chat (LoadingActivity, ChatActivity, RCFirebaseMessagingService) against the stand-in
 * server; the partner is a second user driven over its HTTP API.
 */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    /**
     * Replaced in every setUp. Its store is read and changed mostly inside locked blocks, here and
     * in the helpers below.
     */
    private lateinit var server: StubServer
    /**
     * Alice, the user the app runs as. Her userId keys her Account and is the partner id Bob and
     * Carol address in their posts.
     */
    private lateinit var me: User
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The device uuid the app sends as Alice, so posts made under it act as her app would.
     */
    private val myUuid get() = BaseApplication.context.getComponent().uuid
    /**
     * Every controller open builds, in order. tearDown closes them in reverse, and the history
     * step of the chat test removes and closes the last one early so it is not closed twice.
     */
    private val opened = ArrayList<ActivityController<*>>()
    /**
     * Accumulates across bobGets calls, so a push pulled while waiting for one thing still counts
     * when a later call looks for another.
     */
    private val bobGot = ArrayList<Map<String, String>>()

    @Before
    fun setUp() {
        // A new server for every test. Alice signs up with the token FirebaseInstanceId reports,
        // the same token the home test checks the login against.
        server = startServerForApp()
        me = signUpAlice(FirebaseInstanceId.getInstance().token)
    }

    @After
    fun tearDown() {
        // Screens are closed in the reverse of their opening before the server stops. The message
        // table is emptied by hand because it is not reset with the server.
        opened.reversed().forEach { it.close() }
        server.stopForApp()
        ChatMessageDao.instance.deleteAll()
    }

    /**
     * Alice's Account as the server holds it, looked up by her numeric userId. getValue throws if
     * the account is missing, which fails the test at that point.
     */
    private fun account(): Account = server.store.locked { accounts.getValue(me.userId!!.toLong()) }

    /** Runs the main looper, taking this app's pushes as they come, until [done] holds (10 s at most). */
    private fun await(what: String, done: () -> Boolean) = stubserver.await(what, { MessagingDelivery.pullNow(app) }, done)

    /**
     * setup creates, starts and resumes the activity. The looper is then idled so work posted from
     * onCreate and onResume has run before the caller looks at the views.
     */
    private fun <A : android.app.Activity> open(type: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun launchHome(): MainActivity {
        val home = open(MainActivity::class.java, Intent(app, MainActivity::class.java))
        // Login counts as done only once a token is stored and the server has marked attendance
        // day 1. Later steps post as Alice and read her balance, so they need both.
        await("logged in") { AppPreferences.getToken() != null && account().attendDay == 1 }
        return home
    }

    /** The next screen [from] starts of [type], opened. */
    private fun <A : android.app.Activity> started(from: android.app.Activity, type: Class<A>): A {
        // nextStartedActivity hands each started intent out only once. The first intent of the
        // wanted type is therefore kept in intent and not lost on later polls, while intents of
        // other types seen while waiting are dropped.
        var intent: Intent? = null
        await("${type.simpleName} started") {
            intent = intent ?: shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name }
            intent != null
        }
        // Opens the very intent the app built, so extras such as the chat room reach the new
        // activity as the app set them.
        return open(type, intent!!)
    }

    /**
     * Posts as whoever owns the device uuid; the body defaults to an empty JSON object.
     */
    private fun post(path: String, uuid: String, json: String = "{}") = server.post(path, uuid, json)

    /**
     * Creates a user with device id name-device and push token name-token, the ids that later
     * posts and pulls use, and returns the userId from the JSON answer.
     */
    private fun makeUser(name: String): String = JsonParser.parseString(post("v1/users", "$name-device",
        """{"uuid":"$name-device","token":"$name-token","locale":"en","gender":"MALE","nickName":"$name"}""")).asJsonObject.get("userId").asString

    /**
     * Sends text to Alice as who, addressed by her userId.
     */
    private fun say(who: String, text: String) = post("v2/message/send", "$who-device", """{"partnerUserId":"${me.userId}","chatMessage":"$text"}""")

    /**
     * Bob's match request uses the same countryCode Alice sends and accepts any gender.
     */
    private val bobWaits = """{"gender":"MALE","selectGender":"ANYONE","countryCode":"en"}"""

    /** Waits until a push of [type] (with [message], if given) has been queued for Bob. */
    private fun bobGets(type: String, message: String? = null) = await("Bob gets $type $message") {
        // Each poll adds whatever the server hands back for bob-token. A push matching on type
        // alone, or on type and message, anywhere in the collected history ends the wait.
        bobGot += server.store.pull("bob-token", 0)
        bobGot.any { it[PushKeys.pushType] == type && (message == null || it[PushKeys.message] == message) }
    }

    /** Bob waits and Alice asks the match server as her app does; the connect push makes the room, and home opens the chat. */
    private fun meetBob(home: MainActivity): ChatActivity {
        // Bob is queued before Alice asks, so her request already has a partner waiting.
        post("v1/connect", "bob-device", bobWaits)
        post("v1/connect", myUuid, """{"gender":"FEMALE","selectGender":"ANYONE","countryCode":"en"}""")
        return started(home, ChatActivity::class.java)
    }

    /** The rows the chat list shows: a text (" !" when its send failed), "typing" or "end". */
    private fun ChatActivity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.list)
        // A RecyclerView in a test window is not laid out on its own, so it is measured and laid
        // out by hand at 1000 by 20000 px. The tall height makes the short chats here bind as
        // children, and childCount then covers them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
        // Each row is classified by the view it contains. The typing check comes before the end
        // check. Rows with neither and no visible text are dropped by mapNotNull.
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { row ->
            when {
                row.findViewById<View>(R.id.animation) != null -> "typing"
                row.findViewById<View>(R.id.reconnect) != null -> "end"
                else -> row.findViewById<TextView>(R.id.text)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
                    ?.plus(if (row.findViewById<View>(R.id.icon_sent_fail)?.visibility == View.VISIBLE) " !" else "")
            }
        }
    }

    private fun ChatActivity.row(text: String): View {
        // rows() runs only for its layout pass, so the children searched below are current.
        rows()
        val list = findViewById<RecyclerView>(R.id.list)
        // last picks the newest matching row, so a resent text finds its latest bubble. Asking for
        // "end" matches the row holding the reconnect button instead of a text.
        return (0 until list.childCount).map { list.getChildAt(it) }.last { row ->
            row.findViewById<TextView>(R.id.text)?.text?.toString() == text || (text == "end" && row.findViewById<View>(R.id.reconnect) != null)
        }
    }

    private fun ChatActivity.send(text: String) {
        // Waits past the send button's 500 ms tap window.
        Thread.sleep(600) // the send button takes one tap per 500 ms
        findViewById<TextView>(R.id.input_edit).text = text
        click(findViewById(R.id.send_button))
    }

    /** Taps a row of the chat's drawer. */
    private fun ChatActivity.drawer(id: Int) {
        // Drawer rows sit under include_header. Asserting VISIBLE first makes a hidden row fail
        // here and not as a click that does nothing.
        val row = findViewById<View>(R.id.include_header).findViewById<View>(id)
        assertEquals(View.VISIBLE, row.visibility)
        click(row)
    }

    /**
     * The server's reports of one kind, such as user, macro, bot_check or ad_click.
     */
    private fun reports(kind: String) = server.store.locked { reports.filter { it["kind"] == kind } }

    private fun findPartner(home: MainActivity): LoadingActivity {
        Thread.sleep(600) // one tap per 500 ms
        // The find button lives on home's single ChatRoomFragment page. After the tap, home starts
        // LoadingActivity.
        click(home.supportFragmentManager.fragments.filterIsInstance<ChatRoomFragment>().single().requireView().findViewById(R.id.find_new_bottom))
        return started(home, LoadingActivity::class.java)
    }

    @Test
    fun randomMatchChargesTheGenderChoiceAndBackLeavesTheQueue() {
        // The server and the cached user both start at 100 points, so the gender choice can be
        // paid and both sides agree on the starting balance.
        server.store.locked { account().point = 100 }
        AppPreferences.setUser(me.apply { point = 100 })
        // Built here and not through launchHome so its controller can pause and resume home later.
        val homeController = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).also { opened += it }.setup()
        val home = homeController.get()
        await("logged in") { AppPreferences.getToken() != null && account().attendDay == 1 }
        // Read only after login, because attendance may change the balance.
        val before = account().point
        // Bob exists and is already waiting before Alice searches, so choosing male can match him.
        makeUser("bob")
        post("v1/connect", "bob-device", bobWaits)

        val loading = findPartner(home)
        click(loading.findViewById(R.id.layout_male))
        click(loading.findViewById(R.id.text_confirm))
        val chat = started(home, ChatActivity::class.java)
        assertTrue(loading.isFinishing)
        // The chat title shows the partner's nickName given in makeUser.
        assertEquals("bob", chat.findViewById<TextView>(R.id.title_text).text.toString())
        // Home goes through pause and resume before the balance checks.
        homeController.pause().resume()
        // Example: with 100 points before and a GenderSelect cost of c, the server must reach 100
        // - c. The local pending-points counter must be back at 0.
        val cost = PointProperties.instance.getPoint(PointProperty.Status.GenderSelect)
        await("the gender choice paid") { account().point == before - cost }
        assertEquals(0, AppPreferences.getPoint())

        // The second search chooses no gender and finds no one waiting, so Alice sits in the
        // server queue. Back must take her out of it and finish the screen.
        val searching = findPartner(home)
        click(searching.findViewById(R.id.text_confirm))
        await("queued") { server.store.locked { account().id in queue } }
        searching.onBackPressed()
        await("left the queue") { server.store.locked { account().id !in queue } }
        assertTrue(searching.isFinishing)
    }

    @Test
    fun chatRoomSendsReceivesTypesResendsAndKeepsItsHistory() {
        // Bob's userId, needed below to fake his typing pushes and to find the room again.
        val bob = makeUser("bob")
        val chat = meetBob(launchHome())
        // Typing a single character into the input, before any send, must already push typing to
        // Bob.
        chat.findViewById<TextView>(R.id.input_edit).text = "h"
        bobGets(PushKeys.typing)
        chat.send("hello")
        bobGets(PushKeys.chat, "hello")
        await("own text shown") { chat.rows().contains("hello") }
        // Bob's typing post reaches the app as a push and must show a typing row at the bottom.
        post("v1/typing", "bob-device", """{"opponentUserId":${me.userId}}""")
        await("Bob typing") { chat.rows().lastOrNull() == "typing" }
        say("bob", "hi Alice")
        await("Bob's text") { chat.rows().contains("hi Alice") }
        // two typing pushes and a text before the list is laid out again: one typing row, gone with the text
        repeat(2) { PushMessageHandler.onPushReceived(mapOf(PushKeys.pushType to PushKeys.typing, PushKeys.userId to bob)) }
        // The adapter is polled here and not rows(), so the wait itself forces no layout before
        // the text lands. The typing row must then be gone.
        say("bob", "and you?")
        await("Bob's next text") { (chat.findViewById<RecyclerView>(R.id.list).adapter as ChatAdapter).getLastTextContent() == "and you?" }
        assertFalse("typing row left", chat.rows().contains("typing"))

        // While Bob's account has a nonzero signedOutAt, a send to him fails and the row shows the
        // failure mark.
        server.store.locked { accounts.getValue(bob.toLong()).signedOutAt = 1 }
        chat.send("lost")
        await("marked failed") { chat.rows().contains("lost !") }
        server.store.locked { accounts.getValue(bob.toLong()).signedOutAt = 0 }
        // Tapping the failed bubble's container resends it once Bob is back, and the mark must
        // disappear.
        click(chat.row("lost").findViewById(R.id.container))
        bobGets(PushKeys.chat, "lost")
        await("resent") { chat.rows().contains("lost") && !chat.rows().contains("lost !") }

        // Compared with the value after reopening, so reopening the chat must leave Picasso's
        // loader threads unchanged.
        val loaders = picassoLoaders()
        // The last opened controller is the chat. Taking it out of opened keeps tearDown from
        // closing it again.
        opened.removeAt(opened.size - 1).close()
        // Reopened from the cached room, the chat must show the whole history from the database.
        val again = open(ChatActivity::class.java, ChatActivity.createIntent(app, ChatRoomCache.getRoomByFriendId(bob)!!))
        await("history") { again.rows().containsAll(listOf("hello", "hi Alice", "lost")) }
        assertEquals("Picasso threads", loaders, picassoLoaders())
    }

    @Test
    fun chatActionsLeaveReconnectBefriendReportAndDelete() {
        // Both sides start at 100 points so the reconnect can be paid.
        server.store.locked { account().point = 100 }
        AppPreferences.setUser(me.apply { point = 100 })
        val bob = makeUser("bob").toLong()
        val home = launchHome()
        val chat = meetBob(home)

        // the partner leaves: the end row shows and input turns off; reconnecting costs points
        post("v1/disconnect", "bob-device", """{"opponentUserId":${me.userId}}""")
        // After Bob's disconnect, the end row shows last and the input is disabled.
        await("end row") { chat.rows().lastOrNull() == "end" }
        assertFalse(chat.findViewById<View>(R.id.input_edit).isEnabled)
        // The reconnect dialog takes a message for Bob. His push must carry it, the balance must
        // drop by the ChatReconnect cost, and the input must be enabled again.
        val points = account().point
        click(chat.row("end").findViewById(R.id.reconnect))
        val reconnect = shown(R.id.input_text)
        reconnect.findViewById<TextView>(R.id.input_text).text = "come back"
        reconnect.click(R.id.positive_button)
        bobGets(PushKeys.chatReconnect, "come back")
        await("reconnect paid") { account().point == points - PointProperties.instance.getPoint(PointProperty.Status.ChatReconnect) }
        assertTrue(chat.findViewById<View>(R.id.input_edit).isEnabled)

        // Bob asks, Alice accepts: both list the friend
        val friends = { server.store.locked { friendsOf(accounts.getValue(bob)).keys.map { it.second } } }
        // Bob's request shows the add-friend bar in the open chat. Accepting adds him to
        // FriendCache and pushes friendAccept to him.
        post("v1/friends/request?friendUserId=${me.userId}", "bob-device")
        await("request shown") { chat.findViewById<View>(R.id.add_friend_layout).visibility == View.VISIBLE }
        click(chat.findViewById(R.id.accept_button))
        await("friend here") { FriendCache.getFriendById(bob.toString()) != null }
        bobGets(PushKeys.friendAccept)
        // friendsOf keys are pairs whose second item is the other side, so Bob's list must hold
        // exactly Alice's id.
        assertEquals(listOf(account().id), friends())

        // a report needs a reason; a friend can be reported once
        chat.drawer(R.id.report_layout)
        // First try: confirm the report, then submit the reason dialog with nothing chosen. This
        // must only show the need-reason toast.
        shown(R.id.positive_button).click(R.id.positive_button)
        shown(R.id.reason_ad).click(R.id.positive_button)
        assertEquals(app.getString(R.string.sign_out_need_select_reason), ShadowToast.getTextOfLatestToast())
        // Waits past the 500 ms tap window before the drawer row is tapped again.
        Thread.sleep(600)
        chat.drawer(R.id.report_layout)
        shown(R.id.positive_button).click(R.id.positive_button)
        val reasons = shown(R.id.reason_ad)
        // Checking reason_ad gives the report a reason, so it is sent.
        reasons.findViewById<RadioButton>(R.id.reason_ad).isChecked = true
        reasons.click(R.id.positive_button)
        await("reported") { reports("user").size == 1 }
        Thread.sleep(600)
        // A third try is refused with reported_user_notice, and the server still holds a single
        // user report.
        chat.drawer(R.id.report_layout)
        shown(R.id.positive_button).click(R.id.positive_button)
        assertEquals(app.getString(R.string.reported_user_notice), ShadowToast.getTextOfLatestToast())
        assertEquals(1, reports("user").size)

        // deleted, the friend's next text still arrives
        chat.drawer(R.id.delete_layout)
        // Deleting empties both the local and the server friend lists, yet the open room still
        // takes Bob's next text.
        shown(R.id.positive_button).click(R.id.positive_button)
        await("friend deleted") { FriendCache.getFriendById(bob.toString()) == null && friends().isEmpty() }
        say("bob", "still here")
        await("text after the delete") { chat.rows().contains("still here") }

        // Alice asks from the drawer, Bob accepts
        chat.drawer(R.id.friend_request_layout)
        // The block_applied toast marks the request as sent.
        shown(R.id.positive_button).click(R.id.positive_button)
        await("request sent") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.block_applied) }
        post("v1/friends/accept?friendUserId=${me.userId}", "bob-device")
        await("friend again") { FriendCache.getFriendById(bob.toString()) != null }
        assertEquals(listOf(account().id), friends())
        // Once Bob is a friend again, the drawer's friend-request row is hidden.
        await("no request row for a friend") { chat.findViewById<View>(R.id.friend_request_layout).visibility == View.GONE }
    }

    @Test
    fun notificationsOnlyInTheBackgroundOnePerSenderAndNotFromBlockedOrUnknownSenders() {
        val bob = makeUser("bob")
        makeUser("carol")
        val chat = meetBob(launchHome())
        // texts returns the text of every posted notification, sorted, so the order of posting
        // does not matter.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val texts = { notifications.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }.sorted() }
        say("bob", "one")
        await("shown in the open chat") { chat.rows().contains("one") }
        // With the chat in front, a text shows in the list and posts no notification.
        assertEquals(0, notifications.size())

        // Pausing the chat's controller puts the app in the background for the checks below.
        opened.last().pause()
        post("v1/typing", "bob-device", """{"opponentUserId":${me.userId}}""")
        await("typing") { chat.rows().lastOrNull() == "typing" }
        // A typing push shows in the list but never notifies.
        assertEquals(0, notifications.size())
        say("bob", "two")
        await("notified in the background") { texts() == listOf("two") }
        // Carol has no room with Alice. Her text is reported as macro and still notifies, in a
        // notification of its own beside Bob's.
        say("carol", "hey")
        await("an unknown sender reported as macro") { reports("macro").size == 1 }
        await("a second sender, a second notification") { texts() == listOf("hey", "two") }
        // Bob's newer text replaces his notification, so there are still two.
        say("bob", "three")
        await("Bob's notification replaced") { texts() == listOf("hey", "three") }

        // With notifications turned off, a text shows in the chat and the existing notifications
        // stay as they were.
        AppPreferences.setNotiEnable(false)
        say("bob", "four")
        await("shown") { chat.rows().contains("four") }
        assertEquals(listOf("hey", "three"), texts())

        AppPreferences.setNotiEnable(true)
        // After Bob is blocked, his text never shows. Carol's second text is reported again and
        // replaces her first notification.
        chat.drawer(R.id.block_layout)
        shown(R.id.positive_button).click(R.id.positive_button)
        await("blocked") { FriendCache.getBlockedFriends().any { it.id == bob } }
        say("bob", "five")
        say("carol", "again")
        await("Carol's second text") { reports("macro").size == 2 }
        assertFalse(chat.rows().contains("five"))
        assertEquals(listOf("again", "three"), texts())
    }

    @Test
    fun cachesWriteTheDatabaseAndSignOutEmptiesIt() {
        // Saving through the caches must reach the DAOs. messages blocks on the first emission of
        // the room's stored messages.
        val room = ChatRoom("7", "token-7", "Dora", 1)
        ChatRoomCache.saveRoom(room)
        FriendCache.addFriend(Friend("7", "token-7", "Dora", true, 1))
        ChatMessageDao.instance.saveMessage(room.id, "7", ChatMessage(ChatMessage.MessageType.YouText, "hi", false), false)
        val messages = { ChatMessageDao.instance.getMessages(room.id, Long.MAX_VALUE, 30).blockingFirst() }
        await("saved") { FriendDao.getInstance().getFriendById("7") != null && messages().isNotEmpty() }
        assertEquals("Dora", ChatRoomDao.instance.getRoomByFriendId("7")!!.name)
        assertEquals("hi", messages().single()!!.content)

        // once loaded, a removed friend stays removed while the row's delete still waits on Schedulers.io()
        var loaded = false
        // The cache must finish loading before the removal, so removeFriend works on a filled
        // cache.
        FriendCache.loadAsync { loaded = true }
        await("loaded") { loaded }
        // Swapping the io scheduler for a TestScheduler keeps the row's delete pending while the
        // cache is checked. After reset, the queued action is run so nothing is left waiting.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        FriendCache.removeFriend("7")
        assertEquals(null, FriendCache.getFriendById("7"))
        RxJavaPlugins.reset()
        io.triggerActions()

        // clearAll must empty the rooms, the friends and the messages in the database.
        CacheManager.clearAll()
        assertEquals(null, ChatRoomDao.instance.getRoomByFriendId("7"))
        await("friends gone") { FriendDao.getInstance().getAllFriends().isEmpty() }
        assertTrue(messages().isEmpty())
    }

    @Test
    fun aFlaggedUserGetsTheFakePartner() {
        // Alice is flagged on both the server and her cached user.
        server.store.locked { account().blocked = true }
        AppPreferences.setUser(me.apply { blocked = true })
        val home = launchHome()
        val loading = findPartner(home)
        click(loading.findViewById(R.id.text_confirm))
        val chat = started(home, ChatActivity::class.java) // after the bot's 4 s
        assertTrue(loading.isFinishing)
        // Exactly one room is cached, the one with the bot.
        assertEquals(1, ChatRoomCache.getRooms().size)

        // The bot's lines are driven by alarms. fire sends the next scheduled alarm's
        // PendingIntent, and the !! fail the test if none is scheduled.
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val fire = { alarms.nextScheduledAlarm!!.operation!!.send() }
        // Three alarms in turn: an opening line from bad_first_chat_list, a typing row, then a
        // closing line from bad_last_chat_list.
        fire()
        await("first line") { chat.rows().any { it in app.resources.getStringArray(R.array.bad_first_chat_list) } }
        fire()
        await("typing") { chat.rows().lastOrNull() == "typing" }
        fire()
        await("last line") { chat.rows().any { it in app.resources.getStringArray(R.array.bad_last_chat_list) } }

        // A reply to the bot is shown and is never marked failed.
        chat.send("who are you")
        await("reply sent") { chat.rows().contains("who are you") }
        assertFalse(chat.rows().contains("who are you !"))
    }
}
