/*
 * Robolectric tests for the open-chat tab on MainActivity, for AddOpenChatActivity and for
 * FindNewFriendActivity, run against a StubServer that each test starts and signs Alice up on. Bob
 * is made on the server or acts by posting under the "bob-device" uuid. Tests arrange points and
 * accounts directly in server.store under its lock, and check posts, reports and pushes the same
 * way. Each push check pulls Bob's queue; received messages reach the app through
 * MessagingDelivery.pullNow. Repeated taps on one control wait 600 ms first, because controls take
 * one tap per 500 ms.
 */
package com.lordenor.die

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.chat.cache.ChatRoomCache
import app.fragments.ChatRoomFragment
import app.prefs.AppPreferences
import app.push.PushKeys
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.MessagingDelivery
import com.google.gson.JsonParser
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Properties
import com.lordenor.base.model.User
import com.lordenor.die.activity.AddOpenChatActivity
import com.lordenor.die.activity.FindNewFriendActivity
import com.lordenor.die.activity.LanguagePointActivity
import com.lordenor.die.activity.MainActivity
import com.lordenor.die.activity.PointActivity
import fragments.ChatFragment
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
import stubserver.StubServer
import stubserver.await
import stubserver.awaitAppCalls
import stubserver.makeBob
import stubserver.post
import stubserver.signUpAlice
import stubserver.startServerForApp
import stubserver.stopForApp

/**
 * Issue 11: the open-chat tab (fragments.ChatFragment), creating an open chat (AddOpenChatActivity) and finding a
 * friend by nickname (FindNewFriendActivity), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class OpenChatJobsTest {
    private lateinit var server: StubServer
    private lateinit var me: User
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Posting with this uuid makes a post count as Alice's own.
     */
    private val myUuid get() = BaseApplication.context.getComponent().uuid

    @Before
    fun setUp() {
        server = startServerForApp()
        me = signUpAlice()
    }

    @After
    fun tearDown() {
        server.stopForApp()
    }

    /**
     * Re-reads Alice's server account under the store lock on every call.
     */
    private fun account(): Account = server.store.locked { accounts.getValue(me.userId!!.toLong()) }


    private fun launchHome(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    private inline fun <reified A : Activity> launch(): A = Robolectric.buildActivity(A::class.java).setup().get()

    /**
     * Exactly one fragment of type F must be attached, or single() throws.
     */
    private inline fun <reified F : Fragment> MainActivity.page(): View =
        supportFragmentManager.fragments.filterIsInstance<F>().single().requireView()

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun toastIs(text: String) = await("toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    private fun post(path: String, uuid: String, json: String = "{}") = server.post(path, uuid, json)

    private fun makeBob() = server.makeBob()

    /**
     * Creates a post as the device with the given uuid and returns the server's openChatId.
     */
    private fun openChat(uuid: String, title: String): Long = JsonParser.parseString(post("v1/openchat/create", uuid,
        """{"title":"$title","country":"en","profileId":2,"locale":"en"}""")).asJsonObject.get("openChatId").asLong

    /** Pushes queued for [token] until one of [type] arrives; returns it. */
    private fun pushTo(token: String, type: String): Map<String, String> {
        val got = ArrayList<Map<String, String>>()
        // Collects every batch pulled across polls, so a matching push from an earlier batch is
        // still found; returns the first match.
        await("$type push to $token") { got += server.store.pull(token, 0); got.any { it[PushKeys.pushType] == type } }
        return got.first { it[PushKeys.pushType] == type }
    }

    private fun homeListShows(home: MainActivity, name: String, state: ChatRoom.ChatRoomState) {
        val list = home.page<ChatRoomFragment>().findViewById<RecyclerView>(R.id.list)
        await("room of $name listed") { list.adapter?.itemCount == 1 }
        assertEquals(name, list.row(0).findViewById<TextView>(R.id.name).text.toString())
        // The cached room's state is checked too, since the row shows only the name.
        assertEquals(state, ChatRoomCache.getRooms().single().chatRoomState)
    }

    // ---- open-chat tab

    @Test
    fun openChatTabListsPostsAndAFirstMessageMakesARoom() {
        val bob = makeBob()
        openChat("bob-device", "#Music")
        server.store.locked { account().point = 100 } // whichever user answer the app keeps, it can pay
        AppPreferences.setUser(me.apply { point = 100 })
        val home = launchHome()
        // Points are read only after attendance is recorded, so the final check measures only the
        // message's cost.
        await("attended") { account().attendDay == 1 }
        val points = account().point
        click(home.findViewById(R.id.open_chat))
        val list = home.page<ChatFragment>().findViewById<RecyclerView>(R.id.recyclerList)
        await("list loaded") { list.adapter?.itemCount == 1 }
        assertEquals("#Music", list.row(0).findViewById<TextView>(R.id.detailText).text.toString())

        click(list.row(0))
        // Tapping a post opens a sheet; its send_message entry opens the text dialog.
        shown(R.id.send_message).click(R.id.send_message)
        val dialog = shown(R.id.input_text)
        dialog.findViewById<TextView>(R.id.input_text).text = "Hi Bob"
        dialog.click(R.id.positive_button)
        val push = pushTo("bob-token", PushKeys.createOpenChatMessage)
        assertEquals("Hi Bob", push[PushKeys.message])
        assertEquals(me.userId, push[PushKeys.userId])
        await("room made") { ChatRoomCache.getRoomByFriendId(bob) != null }
        homeListShows(home, "Bob", ChatRoom.ChatRoomState.meOpenChat)
        // Sending the first message costs 10 points on the server.
        await("cost consumed") { account().point == points - 10 }
    }

    @Test
    fun openChatReportsOnceAndOwnPostsOfferOnlyDelete() {
        makeBob()
        val bobs = openChat("bob-device", "#Games")
        // Row 0 is Alice's post and row 1 is Bob's: Bob's sheet offers report, hers offers delete.
        val mine = openChat(myUuid, "#Travel")
        val home = launchHome()
        val list = home.page<ChatFragment>().findViewById<RecyclerView>(R.id.recyclerList)
        await("list loaded") { list.adapter?.itemCount == 2 }

        click(list.row(1))
        val sheet = shown(R.id.report)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.delete).visibility)
        sheet.click(R.id.report)
        val report = shown(R.id.report_reason_0)
        report.click(R.id.report_reason_0)
        report.click(R.id.positive_button)
        // The report is stored locally under Bob's post id as a string.
        await("report recorded") { AppPreferences.getReportList().contains(bobs.toString()) }
        assertEquals(listOf("0"), server.store.locked { reports.filter { it["kind"] == "open_chat" }.map { it["reportReasonType"] } })
        Thread.sleep(600) // a row takes one tap per 500 ms
        click(list.row(1))
        // The dialog count before tapping report again; a repeat report must only toast, opening
        // no dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        shown(R.id.report).click(R.id.report)
        toastIs(app.getString(R.string.report_complete))
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(1, server.store.locked { reports.count { it["kind"] == "open_chat" } })

        click(list.row(0))
        val own = shown(R.id.delete)
        assertEquals(View.GONE, own.findViewById<View>(R.id.send_message).visibility)
        assertEquals(View.GONE, own.findViewById<View>(R.id.report).visibility)
        own.click(R.id.delete)
        shown(R.id.positive_button).click(R.id.positive_button)
        await("deleted and reloaded") { list.adapter?.itemCount == 1 }
        // Only Bob's post remains on the server.
        assertEquals(setOf(bobs), server.store.locked { posts.keys.toSet() })
        assertFalse(mine in server.store.locked { posts.keys })
    }

    @Test
    fun openChatFabWaitsFiveMinutesAndTheLanguageLabelOpensTheSheet() {
        val home = launchHome()
        val page = home.page<ChatFragment>()
        click(page.findViewById(R.id.fabButton))
        // With no stored creation time, the fab opens the create screen.
        assertEquals(AddOpenChatActivity::class.java.name, nextStarted(home))
        // 90,000 ms ago leaves 210,000 ms of the five minutes, and the toast is expected to say 3.
        AppPreferences.setCreateOpenChatTime(System.currentTimeMillis() - 90_000)
        Thread.sleep(600)
        click(page.findViewById(R.id.fabButton))
        toastIs(app.getString(R.string.open_chat_add_limit_time).format(3))
        assertEquals(null, nextStarted(home))

        val label = page.findViewById<TextView>(R.id.emptyText)
        assertTrue(label.isShown)
        // The empty list's label shows the current language and opens a language sheet.
        assertEquals("English", label.text.toString())
        click(label)
        val languages = shown(R.id.recycler_view).findViewById<RecyclerView>(R.id.recycler_view)
        // With languages [en, ja, …], ja is index 0 once en is filtered out, so it sits at row 1.
        val ja = server.store.languages.filter { it != "en" }.indexOf("ja") + 1 // the device's language comes first
        click(languages.row(ja))
        assertEquals(LanguagePointActivity::class.java.name, nextStarted(home))
    }

    // ---- create an open chat

    private fun pickTopics(screen: Activity, vararg rows: Int): Dialog {
        click(screen.findViewById(R.id.topics))
        val picker = shown(R.id.btn_dialog_top)
        val list = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // Returns the picker still open, so callers can confirm it or check a toast first.
        for (i in rows) click(list.row(i))
        return picker
    }

    @Test
    fun createOpenChatPostsTopicsAndAColour() {
        val screen = launch<AddOpenChatActivity>()
        pickTopics(screen, 1, 3).click(R.id.btn_dialog_top)
        // Picker rows 1 and 3 give the text "#Music  #Games " with a trailing space; the server
        // stores the title trimmed.
        assertEquals("#Music  #Games ", screen.findViewById<TextView>(R.id.topics).text.toString())
        val colours = screen.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(12, colours.adapter!!.itemCount)
        // Picking colour row 5 gives the post profileId 5.
        click(colours.row(5).findViewById(R.id.profile_image))
        click(screen.findViewById(R.id.make_open_chat))
        await("closed") { screen.isFinishing }
        val post = server.store.locked { posts.values.single() }
        assertEquals("#Music  #Games", post.title)
        assertEquals(5L, post.profileId)
        assertEquals("en", post.locale)
        assertEquals(me.userId, post.userId.toString())
        toastIs(app.getString(R.string.open_chat_created))
    }

    @Test
    fun createOpenChatAnswerAfterTheScreenIsGoneShowsNoDialog() {
        server.store.locked { account().removedPosts = 1 } // the answer asks for the "deleted" dialog
        // The controller is kept so the screen can be destroyed while the answer is pending.
        val screen = Robolectric.buildActivity(AddOpenChatActivity::class.java).setup()
        pickTopics(screen.get(), 1).click(R.id.btn_dialog_top)
        screen.get().findViewById<View>(R.id.make_open_chat).performClick()
        val end = System.currentTimeMillis() + 10_000 // the request reaches the server; its answer waits for the main looper
        // Fails if the server has not stored the post within 10 s.
        while (server.store.locked { posts.isEmpty() }) Thread.sleep(10).also { assertTrue("posted: not in time", System.currentTimeMillis() < end) }
        screen.pause().stop().destroy()
        val dialogs = ShadowDialog.getShownDialogs().size
        // Lets the pending answer run after the screen is gone; it must open no dialog.
        awaitAppCalls()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun reopenedOpenChatScreensBuildNoImageLoaderOfTheirOwn() {
        launchHome()
        launch<AddOpenChatActivity>()
        val loaders = picassoLoaders()
        launchHome()
        launch<AddOpenChatActivity>()
        // Reopening home and the create screen must leave the set of Picasso loaders unchanged.
        assertEquals(loaders, picassoLoaders())
    }

    @Test
    fun createOpenChatRefusesNoTopicAnEleventhTopicAndASecondPostWithinFiveMinutes() {
        val screen = launch<AddOpenChatActivity>()
        click(screen.findViewById(R.id.make_open_chat))
        toastIs(app.getString(R.string.open_chat_topic_empty))

        // Tries rows 0 to 10, eleven topics; the eleventh is refused with the max-10 toast, so 10
        // '#' remain.
        val picker = pickTopics(screen, *IntArray(11) { it })
        toastIs(app.getString(R.string.multi_select_exceed_max, 10))
        picker.click(R.id.btn_dialog_top)
        assertEquals(10, screen.findViewById<TextView>(R.id.topics).text.count { it == '#' })

        // Alice now has a post on the server, so this create must be refused within five minutes.
        openChat(myUuid, "#Books")
        Thread.sleep(600) // the button takes one tap per 500 ms
        click(screen.findViewById(R.id.make_open_chat))
        assertEquals(app.getString(R.string.create_open_chat_unavailable_title), shown(R.id.title).text(R.id.title))
        assertFalse(screen.isFinishing)
        // The refused create added no post.
        assertEquals(listOf("#Books"), server.store.locked { posts.values.map { it.title } })
    }

    // ---- find a friend by nickname

    private fun search(screen: Activity, query: String) {
        screen.findViewById<TextView>(R.id.find_friend).text = query
        click(screen.findViewById(R.id.search))
    }

    @Test
    fun findFriendSearchesAndAMessageMakesARoom() {
        val bob = makeBob()
        server.store.locked { account().point = 30 }
        AppPreferences.setUser(me.apply { point = 30 })
        val screen = launch<FindNewFriendActivity>()
        // A partial nickname is enough to find Bob.
        search(screen, "bo")
        val list = screen.findViewById<RecyclerView>(R.id.list)
        await("Bob found") { list.adapter?.itemCount == 1 }
        assertEquals("Bob", list.row(0).findViewById<TextView>(R.id.name).text.toString())

        click(list.row(0))
        val dialog = shown(R.id.message_content)
        dialog.findViewById<TextView>(R.id.message_content).text = "Hello Bob"
        dialog.click(R.id.positive_button)
        val push = pushTo("bob-token", PushKeys.nicknameSearchMessage)
        assertEquals("Hello Bob", push[PushKeys.message])
        await("room made") { ChatRoomCache.getRoomByFriendId(bob) != null }
        assertEquals(ChatRoom.ChatRoomState.meFindFriend, ChatRoomCache.getRooms().single().chatRoomState)
        // The message costs 10 points: both the reloaded user and the server account go from 30 to
        // 20.
        await("user reloaded with fewer points") { AppPreferences.getUser()!!.point == 20 }
        assertEquals(20, account().point)
    }

    @Test
    fun findFriendRefusesAnEmptyQueryAsksForPointsAndEveryFewSearchesForACode() {
        makeBob()
        val screen = launch<FindNewFriendActivity>()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        val dialogs = ShadowDialog.getShownDialogs().size
        search(screen, "")
        // An empty query sends no request; the dialog count stays the same.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size) // no request, so no progress dialog
        assertEquals(0, list.adapter!!.itemCount)

        // Setting the count to randomCodeCount makes the next search ask for a code first;
        // afterwards the count is one higher.
        AppPreferences.setSearchCount(Properties.instance.randomCodeCount)
        Thread.sleep(600) // the button takes one tap per 500 ms
        search(screen, "bob")
        val code = shown(R.id.random_code)
        assertEquals(0, list.adapter!!.itemCount)
        // Types back the code the dialog shows.
        code.findViewById<TextView>(R.id.code_input).text = code.text(R.id.random_code)
        code.click(R.id.positive_button)
        await("Bob found after the code") { list.adapter?.itemCount == 1 }
        assertEquals(Properties.instance.randomCodeCount + 1, AppPreferences.getSearchCount())

        click(list.row(0)) // no points
        shown(R.id.positive_button).click(R.id.positive_button)
        // Confirming the no-points dialog opens PointActivity.
        assertEquals(PointActivity::class.java.name, nextStarted(screen))
    }

    @Test
    fun aNicknameSearchMessageMakesAYouFindFriendRoomOnHome() {
        makeBob()
        val home = launchHome()
        // Bob's message is pushed to Alice's account token, so this waits until home has logged in
        // with the device's token.
        await("logged in with the push token") { account().token == FirebaseInstanceId.getInstance().token }
        post("v1/users/send_message?receiveUserId=${me.userId}&message=Hi%20Alice", "bob-device")
        // Delivers queued pushes until the message has made a room.
        await("push delivered") { MessagingDelivery.pullNow(app); ChatRoomCache.getRooms().isNotEmpty() }
        homeListShows(home, "Bob", ChatRoom.ChatRoomState.youFindFriend)
        assertEquals("Hi Alice", ChatRoomCache.getRooms().single().lastMessage)
    }
}
