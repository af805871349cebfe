/*
 * Exercises MainActivity and its four tabs against a fresh StubServer in each test. The tests
 * cover login and attendance, banners and dialogs, the chat room list, the friend list and the
 * settings rows. Each test signs Alice up, launches home with Robolectric and idles the main
 * looper. It then drives the views and waits on the server's store through await, while Bob, made
 * by makeBob, acts on the server directly. Shared app state in AppPreferences, FriendCache,
 * ChatRoomCache and Properties carries each setup into the screens, and RxJavaPlugins hooks set by
 * a test are reset in tearDown.
 */
package com.lordenor.die

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import app.prefs.AppPreferences
import com.google.firebase.iid.FirebaseInstanceId
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import com.lordenor.base.model.Properties
import com.lordenor.base.model.User
import com.lordenor.die.activity.MainActivity
import com.lordenor.die.fcm.RCFirebaseMessagingService
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.chat.cache.ChatRoomCache
import app.chat.cache.FriendCache
import app.fragments.ChatRoomFragment
import app.fragments.FriendListFragment
import app.fragments.SettingsFragment
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Friend
import org.robolectric.shadows.ShadowToast
import com.lordenor.base.model.NotiBanner
import com.lordenor.base.ui.makerecoverycode.MakeRecoverCodeActivity
import com.lordenor.base.ui.recoveraccount.RecoverAccountActivity
import com.lordenor.die.activity.BlockFriendListActivity
import com.lordenor.die.activity.ChatActivity
import com.lordenor.die.activity.FindNewFriendActivity
import com.lordenor.die.activity.ItemActivity
import com.lordenor.die.activity.LanguagePointActivity
import com.lordenor.die.activity.LoadingActivity
import com.lordenor.die.activity.ModifyNameActivity
import com.lordenor.die.activity.SignOutActivity
import com.lordenor.die.ui.myinfo.MyInfoActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
 * Issue 5: the home screen (MainActivity on HomeActivity/HomePresenter) and its tabs, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * Replaced in each test. tearDown stops it and resets RxJavaPlugins, so scheduler or error
     * hooks set by one test do not reach the next.
     */
    private lateinit var server: StubServer
    private lateinit var me: User
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startServerForApp()
        me = signUpAlice()
    }

    @After
    fun tearDown() {
        server.stopForApp()
        RxJavaPlugins.reset()
    }

    /**
     * Alice's Account on the server by numeric userId. getValue throws if she is missing.
     */
    private fun account(): Account = server.store.locked { accounts.getValue(me.userId!!.toLong()) }


    /**
     * Creates, starts and resumes home, then idles the looper. The intent can carry extras such as
     * noti_msg.
     */
    private fun launchHome(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun homeOpensOnFirstTabLogsInLoadsAndAttends() {
        AppPreferences.setPoint(30) // points earned offline, still to be sent
        // The controller is kept so home can be paused and resumed near the end.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val home = controller.get()
        val pager = home.findViewById<ViewPager>(R.id.view_pager)
        // Four pages, starting on page 0. Tapping the friend tab moves the pager to page 1, and
        // the title follows.
        assertEquals(4, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        assertEquals(home.getString(R.string.tab_home), home.text(R.id.title))
        click(home.findViewById(R.id.friend))
        assertEquals(1, pager.currentItem)
        assertEquals(home.getString(R.string.tab_friend), home.text(R.id.title))

        // Login first sends the Firebase token. A registration broadcast with a new token must
        // make the app log in again with it.
        val token = FirebaseInstanceId.getInstance().token
        await("login with the first token") { account().token == token }
        LocalBroadcastManager.getInstance(home).sendBroadcast(
            Intent(RCFirebaseMessagingService.registrationAction).putExtra(RCFirebaseMessagingService.tokenExtraKey, "later-token"))
        await("login with a later token") { account().token == "later-token" }

        // 40 is the balance the server must show once both the 30 pending points and the
        // attendance have been applied.
        await("properties") { Properties.instance.events?.isNotEmpty() == true }
        await("point properties") { PointProperties.instance.getPointProperty(PointProperty.Status.GenderSelect) != null }
        await("attendance") { account().attendDay == 1 }
        await("pending points sent and attended") { account().point == 40 }
        // the point sync's user reload and the attendance answer race; back on home, the user is read again
        controller.pause().resume()
        // A local pending count of 0 confirms the 30 points were sent.
        await("total shown") { home.text(R.id.subtitle_view) == "40" }
        assertEquals(0, AppPreferences.getPoint())
        await("secure key") { account().secureKey != null }
    }

    private fun post(path: String, uuid: String, json: String = "{}") = server.post(path, uuid, json)

    private fun makeBob() = server.makeBob()

    private inline fun <reified F : Fragment> MainActivity.page(): View =
        supportFragmentManager.fragments.filterIsInstance<F>().single().requireView()

    private fun reports(kind: String) = server.store.locked { reports.filter { it["kind"] == kind } }

    @Test
    fun homeRotatesBannersReportsClicksAndShowsItsDialogs() {
        // noti_msg in the launch intent is shown at once in a message dialog.
        val home = launchHome(Intent(app, MainActivity::class.java).putExtra("noti_msg", "Server maintenance at 3"))
        assertEquals("Server maintenance at 3", shown(R.id.message).findViewById<TextView>(R.id.message).text.toString())
        await("properties") { Properties.instance.events?.isNotEmpty() == true }

        val clock = TestScheduler()
        // Banner rotation runs on the computation scheduler. It is replaced by a TestScheduler, so
        // time moves only when advanced.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        Properties.instance.banners = listOf(NotiBanner(7, NotiBanner.BannerType.Text, "First", "https://a.example/1"),
            NotiBanner(8, NotiBanner.BannerType.Text, "Second", "https://a.example/2"))
        home.loadBanners()
        // triggerActions runs only what is due at the current test time, which shows the first
        // banner.
        clock.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("First", home.text(R.id.title_view))
        // Ten seconds of test time later, the second banner shows.
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Second", home.text(R.id.title_view))
        // Tapping a banner opens its URL and reports ad_click with its id. The server stores the
        // id as a Long, hence 8L.
        click(home.findViewById(R.id.title_view))
        assertEquals("https://a.example/2", shadowOf(home).nextStartedActivity.dataString)
        await("ad click reported") { reports("ad_click").any { it["id"] == 8L } }

        // Back asks first. Confirming the dialog finishes home.
        home.onBackPressed()
        shown(R.id.positive_button).click(R.id.positive_button)
        assertTrue(home.isFinishing)

        // the 7th launch, a week after the last prompt, asks for a review
        AppPreferences.setEnterAppCount(6)
        launchHome()
        assertEquals(app.getString(R.string.review_title), shown(R.id.title).findViewById<TextView>(R.id.title).text.toString())
        shown(R.id.positive_button).click(R.id.positive_button)
        assertTrue(AppPreferences.getHadBeenToReview())
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("market://details"))
    }

    @Test
    fun chatRoomListFollowsTheCacheLeavesRenamesOpensAndFindsAPartner() {
        val bob = makeBob()
        val home = launchHome()
        val page = home.page<ChatRoomFragment>()
        val list = page.findViewById<RecyclerView>(R.id.list)
        // With no rooms, the empty-chat wrapper shows. A room saved to the cache appears as a row
        // with Bob's name.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.no_chat_wrapper).visibility)
        ChatRoomCache.saveRoom(ChatRoom(bob, "bob-token", "Bob", 0))
        await("room listed") { list.adapter?.itemCount == 1 }
        assertEquals("Bob", list.row(0).findViewById<TextView>(R.id.name).text.toString())

        // A tap opens the chat. A long press offers renaming, which opens ModifyNameActivity.
        click(list.row(0))
        assertEquals(ChatActivity::class.java.name, nextStarted(home))
        list.row(0).performLongClick()
        shown(R.id.modify_name).click(R.id.modify_name)
        assertEquals(ModifyNameActivity::class.java.name, nextStarted(home))

        // past the room limit the shop opens
        AppPreferences.setUser(me.apply { chatListMaxCount = 1 })
        click(page.findViewById(R.id.find_new_bottom))
        shown(R.id.positive_button).click(R.id.positive_button)
        assertEquals(ItemActivity::class.java.name, nextStarted(home))

        // a wrong code and then the right one, each reported, the right one starts matching
        AppPreferences.setUser(me.apply { chatListMaxCount = 15 })
        // With ten matches since the last check, the find button asks for a code first.
        server.store.locked { account().matchesSinceCheck = 10 }
        Thread.sleep(600) // the button takes one tap per 500 ms
        click(page.findViewById(R.id.find_new_bottom))
        val dialog = shown(R.id.random_code)
        val code = dialog.findViewById<TextView>(R.id.random_code).text.toString().toInt()
        // The wrong answer is the shown code minus one, or 1001 when the code is 1000, so it never
        // equals the code; for example 1234 is answered with 1233.
        dialog.findViewById<TextView>(R.id.code_input).text = (if (code == 1000) 1001 else code - 1).toString()
        dialog.click(R.id.positive_button)
        // A wrong code is reported as bot_check and starts nothing.
        await("wrong code reported") { reports("bot_check").size == 1 }
        assertNotEquals(LoadingActivity::class.java.name, nextStarted(home))
        dialog.findViewById<TextView>(R.id.code_input).text = code.toString()
        dialog.click(R.id.positive_button)
        // The right code starts matching, and the server sets matchesSinceCheck back to 0.
        assertEquals(LoadingActivity::class.java.name, nextStarted(home))
        await("right code reported") { account().matchesSinceCheck == 0 }

        // Leaving from the long-press sheet, then confirming, removes the room from both the cache
        // and the list.
        list.row(0).performLongClick()
        shown(R.id.leave).click(R.id.leave)
        shown(R.id.positive_button).click(R.id.positive_button)
        await("room left") { ChatRoomCache.getRooms().isEmpty() && list.adapter?.itemCount == 0 }
    }

    @Test
    fun openChatAndFindFriendRoomsShowTheirIconsThroughPicasso() {
        val page = launchHome().page<ChatRoomFragment>()
        val list = page.findViewById<RecyclerView>(R.id.list)
        // One room of each special type, so each row shows a type icon.
        ChatRoomCache.saveRoom(ChatRoom(makeBob(), "bob-token", "Bob", 0).apply { chatRoomType = ChatRoom.ChatRoomType.openChat })
        ChatRoomCache.saveRoom(ChatRoom("carol", "carol-token", "Carol", 1).apply { chatRoomType = ChatRoom.ChatRoomType.findFriend })
        await("rooms listed") { list.adapter?.itemCount == 2 }
        for (i in 0..1) {
            // The drawable is matched by class name as a string. The icon must also be visible
            // once loaded.
            val icon = list.row(i).findViewById<android.widget.ImageView>(R.id.chat_room_type)
            // Picasso's dispatcher hands a finished batch on after 200 ms of the (paused) clock
            await("icon $i loaded by Picasso") {
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
                icon.drawable?.javaClass?.name == "com.squareup.picasso.PicassoDrawable"
            }
            assertEquals(View.VISIBLE, icon.visibility)
        }
    }

    @Test
    fun friendListSyncsOpensChatsFindsFriendsAndBlocks() {
        val bob = makeBob()
        // Bob asks and Alice accepts under her own uuid before home launches, so the first sync
        // brings Bob in.
        post("v1/friends/request?friendUserId=${me.userId}", "bob-device")
        post("v1/friends/accept?friendUserId=$bob", BaseApplication.context.getComponent().uuid)
        val home = launchHome()
        val page = home.page<FriendListFragment>()
        val list = page.findViewById<RecyclerView>(R.id.list)
        await("friend synced") { FriendCache.getFriendById(bob) != null && list.adapter?.itemCount == 1 }
        assertEquals("Bob", list.row(0).findViewById<TextView>(R.id.name).text.toString())

        // Tapping a friend opens a chat and caches a room named after him.
        click(list.row(0))
        assertEquals(ChatActivity::class.java.name, nextStarted(home))
        assertEquals("Bob", ChatRoomCache.getRoomByFriendId(bob)!!.name)
        click(page.findViewById(R.id.find_new_friend))
        assertEquals(FindNewFriendActivity::class.java.name, nextStarted(home))

        // A long press shows a sheet with rename and block. Blocking removes the friendship edge
        // on the server and lists Bob as blocked locally.
        list.row(0).performLongClick()
        val sheet = shown(R.id.block)
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.modify_name).visibility)
        sheet.click(R.id.block)
        shown(R.id.positive_button).click(R.id.positive_button)
        await("friendship ended on the server") { server.store.locked { (account().id to bob.toLong()) !in edges } }
        await("blocked here") { FriendCache.getBlockedFriends().any { it?.id == bob } }
    }

    @Test
    fun settingsRowsDoWhatTheySay() {
        val home = launchHome()
        val page = home.page<SettingsFragment>()
        // The version row shows the package's versionName.
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName,
            page.findViewById<TextView>(R.id.app_version).text.toString())
        for ((row, screen) in listOf(R.id.my_info to MyInfoActivity::class.java, R.id.block_friend to BlockFriendListActivity::class.java,
                R.id.get_recovery_code to MakeRecoverCodeActivity::class.java, R.id.recover_account to RecoverAccountActivity::class.java,
                R.id.sign_out to SignOutActivity::class.java)) {
            // Each settings row must start its own screen from home.
            click(page.findViewById(row))
            assertEquals(screen.name, nextStarted(home))
        }
        // Invite starts an ACTION_SEND chooser from home. Review opens a market page through the
        // application.
        click(page.findViewById(R.id.invite))
        assertEquals(Intent.ACTION_SEND, shadowOf(home).nextStartedActivity.action)
        click(page.findViewById(R.id.review))
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("market://details"))

        // The alarm row opens a dialog whose second switch turns the popup setting off.
        click(page.findViewById(R.id.alarm))
        assertTrue(AppPreferences.getNotiPopup())
        shown(R.id.switch_two).click(R.id.switch_two)
        assertFalse(AppPreferences.getNotiPopup())

        // Confirming block-messages turns exposure off on the server, and the state label then
        // reads on.
        click(page.findViewById(R.id.block_messages_wrapper))
        shown(R.id.positive_button).click(R.id.positive_button)
        await("exposure off") { !account().exposure }
        await("label") { page.findViewById<TextView>(R.id.block_messages_state).text == app.getString(R.string.on) }

        click(page.findViewById(R.id.language))
        val languages = shown(R.id.recycler_view).findViewById<RecyclerView>(R.id.recycler_view)
        // If ja were missing, indexOf would give -1 and the tap would land on row 0.
        val ja = server.store.languages.filter { it != "en" }.indexOf("ja") + 1 // the user's locale comes first
        click(languages.row(ja))
        assertEquals(LanguagePointActivity::class.java.name, nextStarted(home))

        // with no e-mail app on the device the feedback row tells so instead of crashing
        shadowOf(app).checkActivities(true)
        // checkActivities(true) makes Robolectric throw when no activity resolves. The first
        // contact option must then end in the default_error toast.
        click(page.findViewById(R.id.contact))
        click(shown(R.id.recycler_view).findViewById<RecyclerView>(R.id.recycler_view).row(0))
        assertEquals(app.getString(R.string.default_error), ShadowToast.getTextOfLatestToast())
    }

    /** The block-messages answer may come after the user has left home: it must not crash the app. */
    @Test
    fun blockMessagesAnswerAfterHomeIsGone() {
        val crashes = ArrayList<Throwable>()
        // Errors RxJava cannot deliver are collected here. The test passes only if none arrive.
        RxJavaPlugins.setErrorHandler { crashes += it }
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        click(controller.get().page<SettingsFragment>().findViewById(R.id.block_messages_wrapper))
        shown(R.id.positive_button).findViewById<View>(R.id.positive_button).performClick() // the answer waits for the looper
        // Home is destroyed while the answer is still pending.
        controller.pause().stop().destroy()
        await("exposure off") { !account().exposure }
        // Once awaitAppCalls returns, the list of caught errors must be empty.
        awaitAppCalls()
        assertEquals(listOf<Throwable>(), crashes)
    }

    /** The order of the find-partner gates: the block intercept stops everything, the report alert shows once, then matching. */
    @Test
    fun findPartnerIsStoppedByBlocksAndWarnsOnceAboutReports() {
        val home = launchHome()
        val find = home.page<ChatRoomFragment>().findViewById<View>(R.id.find_new_bottom)
        // A blockCount of reportInterceptCount stops the search with chat_block_msg, and nothing
        // starts after the dialog.
        AppPreferences.setUser(me.apply { blockCount = Properties.instance.reportInterceptCount })
        click(find)
        assertEquals(app.getString(R.string.chat_block_msg), shown(R.id.message).findViewById<TextView>(R.id.message).text.toString())
        shown(R.id.positive_button).click(R.id.positive_button)
        assertEquals(null, nextStarted(home))

        // At reportAlertCount, the alert shows once and matching follows its confirm.
        AppPreferences.setUser(me.apply { blockCount = Properties.instance.reportAlertCount })
        Thread.sleep(600)
        click(find)
        assertEquals(app.getString(R.string.report_alert_msg), shown(R.id.message).findViewById<TextView>(R.id.message).text.toString())
        shown(R.id.positive_button).click(R.id.positive_button)
        await("matching after the alert") { nextStarted(home) == LoadingActivity::class.java.name }
        // A second tap at the same count goes straight to matching. No code was asked, so no
        // bot_check was reported.
        Thread.sleep(600)
        click(find)
        await("matching without a second alert") { nextStarted(home) == LoadingActivity::class.java.name }
        assertEquals(0, reports("bot_check").size)
    }

    /** Bob, Alice's friend, who then signs out. */
    private fun signedOutFriend(): String = makeBob().also { bob ->
        post("v1/friends/request?friendUserId=${me.userId}", "bob-device")
        // Alice accepts under her own device uuid, then Bob signs out.
        post("v1/friends/accept?friendUserId=$bob", BaseApplication.context.getComponent().uuid)
        post("v1/users/sign_out?reasonType=1", "bob-device")
    }

    /** The sync drops friends the server no longer lists; a signed-out friend can only be deleted, not chatted with. */
    @Test
    fun friendSyncDropsStaleFriendsAndSignedOutOnesCanOnlyBeDeleted() {
        // Ghost is cached but unknown to the server. The sync must drop it and mark Bob signed
        // out, leaving one added friend.
        FriendCache.addFriend(Friend("999", null, "Ghost", true, 0))
        val bob = signedOutFriend()
        val home = launchHome()
        val list = home.page<FriendListFragment>().findViewById<RecyclerView>(R.id.list)
        await("synced") { FriendCache.getFriendById(bob)?.isSignOut == true && FriendCache.getAddedFriends().size == 1 }
        assertEquals(null, FriendCache.getFriendById("999"))

        // Tapping a signed-out friend only shows signed_out_user and starts nothing.
        click(list.row(0))
        assertEquals(app.getString(R.string.signed_out_user), ShadowToast.getTextOfLatestToast())
        assertEquals(null, nextStarted(home))
        // The sheet hides block for a signed-out friend. Delete then empties both the cache and
        // the list.
        list.row(0).performLongClick()
        val sheet = shown(R.id.delete)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.block).visibility)
        sheet.click(R.id.delete)
        shown(R.id.positive_button).click(R.id.positive_button)
        await("deleted") { FriendCache.getAddedFriends().isEmpty() && list.adapter?.itemCount == 0 }
    }

    /** A signed-out friend not cached yet but met in a chat room is synced as signed out too. */
    @Test
    fun signedOutFriendWithAChatRoomIsSyncedSignedOut() {
        val bob = signedOutFriend()
        // Bob is known only through a saved room before home's sync runs.
        ChatRoomCache.saveRoom(ChatRoom(bob, "bob-token", "Bob", 0))
        launchHome()
        await("synced signed out") { FriendCache.getFriendById(bob)?.isSignOut == true }
    }
}
