/*
 * Drives the points shop, the StarPlus promotion, video-ad free points, the list upgrades and the
 * language pass through Robolectric activities that talk to a StubServer. Each test then checks
 * both the screens and the server's stored accounts, reports and purchase checks. setUp starts a
 * server and signs up Alice. launch records every ActivityController so tearDown can wind them
 * down before it clears the billing hook, resets Properties and stops the server. Balances are
 * changed through setPoints, which writes the server account and the locally saved user together,
 * and server state is read only inside store.locked.
 */
package com.lordenor.die

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragments.SettingsFragment
import app.prefs.AppPreferences
import app.ui2.AppConfig
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.lordenor.base.model.Event
import com.lordenor.base.model.Properties
import com.lordenor.base.model.User
import com.lordenor.die.activity.ItemActivity
import com.lordenor.die.activity.LanguagePointActivity
import com.lordenor.die.activity.MainActivity
import com.lordenor.die.activity.PointActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Account
import stubserver.StubServer
import stubserver.await
import stubserver.signUpAlice
import stubserver.startServerForApp
import stubserver.stopForApp
import java.time.Duration

/**
 * Issue 12: the points shop (PointActivity), the StarPlus promo, free points after a video ad, the list upgrades
 * (ItemActivity) and the language pass (LanguagePointActivity), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class PointJobsTest {
    private lateinit var server: StubServer
    /**
     * The user returned by signUpAlice; its userId selects the server account in account(), and
     * setPoints mutates it in place.
     */
    private lateinit var me: User
    /**
     * A getter rather than a stored value, so each read returns the application Robolectric built
     * for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Holds every controller that launch builds or a test builds by hand, so tearDown can destroy
     * each one.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        server = startServerForApp()
        me = signUpAlice()
    }

    @After
    fun tearDown() {
        // The reversed order takes down the most recently launched screen first, the way a back
        // stack unwinds.
        controllers.asReversed().forEach { it.pause().stop().destroy() } // ends the free-charge countdown
        // Runs whatever the destroy calls posted to the main looper before the shared statics
        // below are reset.
        idle()
        // With no payment hook, a purchase ends cancelled, which is what the first shop tap in the
        // next test expects.
        BillingClient.testPayment = null
        // A fresh Properties keeps events fetched in one test, such as StarPlus, from reaching the
        // next.
        Properties.instance = Properties()
        server.stopForApp()
    }

    /**
     * Read under the store lock; getValue throws if the server holds no account for Alice's id.
     */
    private fun account(): Account = server.store.locked { accounts.getValue(me.userId!!.toLong()) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    /**
     * setup() runs the whole lifecycle up to visible, and the trailing idle lets work posted
     * during it finish before views are read. A test can pass a captured intent to replay a real
     * navigation with its extras.
     */
    private fun <A : Activity> launch(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        Robolectric.buildActivity(cls, intent).setup().also { controllers += it }.get().also { idle() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Lets a view take another tap: its 500 ms throttle and DialogActivity's 300 ms lock (on the looper's clock). */
    private fun clickAgain(v: View) {
        // sleep waits in real time, while idleFor moves the looper's clock, which sleeping does
        // not advance; each wait is 100 ms over its limit.
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        click(v)
    }

    private fun shopRows(shop: PointActivity): List<View> {
        val list = shop.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until the adapter holds one row per server product, so the rows below exist to be
        // laid out.
        await("shop rows") { list.adapter?.itemCount == server.store.products.size }
        // Rows follow the store's key order, so zipping them with products.values pairs each row
        // with its point amount.
        return server.store.products.keys.indices.map { list.row(it) }
    }

    private fun setPoints(points: Int) {
        server.store.locked { account().point = points }
        // apply also changes me, so later reads of me and of the saved user both show the new
        // balance.
        AppPreferences.setUser(me.apply { point = points })
    }

    /**
     * Each free-points credit adds one report of kind point_save to the server store.
     */
    private fun pointSaves() = server.store.locked { reports.filter { it["kind"] == "point_save" } }

    @Test
    fun shopListsRowsInOrderAndAPurchaseIsNeverCredited() {
        val shop = launch(PointActivity::class.java)
        val rows = shopRows(shop)
        for ((row, points) in rows.zip(server.store.products.values)) {
            assertEquals("$points points ", row.findViewById<TextView>(R.id.sku_title).text.toString())
            // The price is the points in thousandths of a dollar, in US format: the 3100-point
            // product shows "$3.10".
            assertEquals(String.format(java.util.Locale.US, "$%.2f", points / 1000.0), row.findViewById<TextView>(R.id.sku_price).text.toString())
        }
        // With no promotion on the server, the event label stays hidden.
        assertEquals(View.GONE, shop.findViewById<View>(R.id.event).visibility)

        // the user doesn't pay: the flow ends cancelled, quietly
        click(rows[0])
        // A cancelled purchase shows neither a toast nor a dialog.
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals(null, ShadowDialog.getLatestDialog())

        // paid (set by this test): sent for validation, refused by the server, the code's retry dialog shows
        BillingClient.testPayment = java.util.function.Function { sku ->
            Purchase(JSONObject().put("orderId", "GPA.1").put("packageName", app.packageName).put("productId", sku.sku)
                .put("purchaseTime", 1L).put("purchaseToken", "token-1").toString(), "signature")
        }
        // clickAgain first waits out the throttle and dialog lock left by the previous purchase
        // flow.
        clickAgain(rows[1])
        val retry = shown(R.id.positive_button)
        assertEquals(app.getString(R.string.point_re_open), retry.findViewById<TextView>(R.id.message).text.toString())
        val checks = server.store.locked { purchaseChecks.toList() }
        // Exactly one validation request reached the server, carrying the second row's product id,
        // which confirms the row order.
        assertEquals(1, checks.size)
        assertEquals("point_3100", (checks[0]["query"] as Map<*, *>)["productId"])
        // A refused purchase credits nothing on the server or on screen, and no product is stored
        // locally as invalid.
        assertEquals(0, account().point)
        assertEquals("0", shop.text(R.id.point))
        assertTrue(AppPreferences.getInvalidProducts().isNullOrEmpty())
        retry.click(R.id.positive_button)
        // Accepting the retry dialog finishes the shop.
        assertTrue(shop.isFinishing)
    }

    @Test
    fun starPlusOnTheServerShowsTheEventAndEachRowsBonus() {
        // Set before MainActivity starts, so the properties it fetches include the StarPlus event.
        server.store.locked { starPlus = true }
        val home = launch(MainActivity::class.java)
        // The shop is opened only after Properties carries the event.
        await("properties") { Properties.instance.events?.any { it.type == Event.EventType.StarPlus } == true }
        click(home.findViewById(R.id.footer_layout))
        // The footer tap's started intent is captured and replayed through launch, so the shop
        // gets exactly what the app sent.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(PointActivity::class.java.name, intent.component?.className)
        val shop = launch(PointActivity::class.java, intent)
        val rows = shopRows(shop)
        await("event label") { shop.findViewById<View>(R.id.event).visibility == View.VISIBLE }
        // The bonus is a tenth of each product's points in integer division: 3100 points shows
        // "+310".
        val bonus = server.store.locked { products.values.map { it / 10 } }
        for ((row, plus) in rows.zip(bonus)) {
            val label = row.findViewById<TextView>(R.id.sku_promotion)
            assertEquals("+$plus", label.text.toString())
            assertEquals(View.VISIBLE, label.visibility)
        }
    }

    @Test
    fun freePointsAreSentOnOpenAndAWatchedVideoCreditsUnityOncePerInterval() {
        AppPreferences.setPoint(30) // points earned elsewhere, still to be sent
        // onCreate sends them and onResume reloads the user; the two race in the app, so the send is answered first here
        val controller = Robolectric.buildActivity(PointActivity::class.java).create().also { controllers += it }
        val shop = controller.get()
        // All three must hold together: the server has 30, the local pending count is cleared to
        // 0, and the label shows 30.
        await("local points sent") { account().point == 30 && AppPreferences.getPoint() == 0 && shop.text(R.id.point) == "30" }
        // The send of stored points is reported once, with reason ALL.
        assertEquals("ALL", pointSaves().single()["reason"])
        val saved = AppPreferences.getUser()
        controller.start().postCreate(null).resume().visible()
        // Reference inequality detects that resume stored a new user object, even though its
        // content matches the old one.
        await("user reloaded") { AppPreferences.getUser() !== saved }
        assertEquals("30", shop.text(R.id.point))

        val video = shop.findViewById<TextView>(R.id.free_point_video_1)
        click(video)
        // The expected balance is the 30 already sent plus the configured Unity reward.
        val total = 30 + AppConfig.getUnityRewardPoint()
        await("video reward") { account().point == total && shop.text(R.id.point) == "$total" }
        assertEquals("UNITY", pointSaves().last()["reason"])
        // After a reward, the button text becomes an mm:ss countdown.
        await("countdown") { Regex("\\d\\d:\\d\\d").matches(video.text) }
        // A reward stores a nonzero time, which starts the interval.
        assertTrue(AppPreferences.getGetPointTime() > 0)

        // within the interval the button does nothing
        val rewardedAt = AppPreferences.getGetPointTime()
        clickAgain(video)
        // Gives any asynchronous work from the second tap a chance to run before the checks that
        // nothing changed.
        Thread.sleep(300)
        idle()
        assertEquals(rewardedAt, AppPreferences.getGetPointTime())
        // Still only two reports, ALL and UNITY, and the balance is unchanged.
        assertEquals(2, pointSaves().size)
        assertEquals(total, account().point)
    }

    @Test
    fun listUpgradesArePricedByTheServerAndRaiseTheLimit() {
        val item = launch(ItemActivity::class.java)
        // Waits for the friend price to arrive from the server; the chat room price is then
        // checked without waiting.
        await("prices") { item.text(R.id.friendPoint) == "${server.store.priceOf("FRIENDS_LIST_UPGRADE")}" }
        assertEquals("${server.store.priceOf("CHAT_ROOM_LIST_UPGRADE")}", item.text(R.id.chatRoomPoint))

        // With no points yet, confirming the upgrade sends the user to the shop instead.
        click(item.findViewById(R.id.increaseChatRoom))
        shown(R.id.positive_button).click(R.id.positive_button)
        assertEquals(PointActivity::class.java.name, nextStarted(item))

        setPoints(150)
        val before = account().chatListMaxCount
        // clickAgain is needed because this same button was tapped above.
        clickAgain(item.findViewById(R.id.increaseChatRoom))
        shown(R.id.positive_button).click(R.id.positive_button)
        // A chat room upgrade raises the limit by 5; the wait watches the locally saved user.
        await("upgrade saved") { AppPreferences.getUser()?.chatListMaxCount == before + 5 }
        assertEquals(before + 5, account().chatListMaxCount)
        // The server deducts the price from the 150 points just set.
        assertEquals(150 - server.store.priceOf("CHAT_ROOM_LIST_UPGRADE"), account().point)
        assertTrue(item.isFinishing)
    }

    @Test
    fun languagePassIsPricedBoughtForSevenDaysAndUnlocksTheLanguageSheet() {
        val pass = launch(LanguagePointActivity::class.java)
        val day = server.store.priceOf("LANGUAGE_SELECT_PER_DAY")
        val week = server.store.priceOf("LANGUAGE_SELECT_PER_7_DAY")
        // Waits for the seven-day total; the other labels are filled by then.
        await("prices") { pass.text(R.id.day_2_total_cost) == app.getString(R.string.language_total_cost, week) }
        assertEquals(app.getString(R.string.language_total_cost, day), pass.text(R.id.day_1_total_cost))
        assertEquals("$day ${app.getString(R.string.language_per_day)}", pass.text(R.id.day_1_cost))
        // The seven-day per-day cost uses integer division, so a price of 700 shows 100.
        assertEquals("${week / 7} ${app.getString(R.string.language_per_day)}", pass.text(R.id.day_2_cost))

        click(pass.findViewById(R.id.day_1))
        shown(R.id.positive_button).click(R.id.positive_button)
        // With no points, confirming the one-day pass opens the shop.
        assertEquals(PointActivity::class.java.name, nextStarted(pass))

        setPoints(500)
        click(pass.findViewById(R.id.day_2))
        shown(R.id.positive_button).click(R.id.positive_button)
        // Buying the seven-day pass from 500 points leaves 500 minus its price in the saved user.
        await("pass bought") { AppPreferences.getUser()?.point == 500 - week }
        // The server itself records the pass as active for Alice.
        assertTrue(server.store.locked { languagePassActive(account()) })
        assertTrue(pass.isFinishing)

        // with the pass, the settings sheet sets a language instead of opening the pass screen
        val home = launch(MainActivity::class.java)
        // single throws unless home holds exactly one SettingsFragment.
        val page = home.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().requireView()
        click(page.findViewById(R.id.language))
        val languages = shown(R.id.recycler_view).findViewById<RecyclerView>(R.id.recycler_view)
        // The row is ja's position in the server list with en removed, plus one; for a list of en,
        // ja and ko, that is row 1.
        click(languages.row(server.store.languages.filter { it != "en" }.indexOf("ja") + 1)) // the user's locale comes first
        assertEquals("ja", AppPreferences.getLanguage())
        // With the pass, tapping a language stores it and does not start the pass screen.
        assertNotEquals(LanguagePointActivity::class.java.name, nextStarted(home))
    }
}
