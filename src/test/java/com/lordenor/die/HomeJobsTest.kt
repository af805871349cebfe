package com.lordenor.die

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import app.net.api.ApiClient
import app.net.api.MatchAPIServiceImpl
import app.prefs.AppPreferences
import app.ui2.AppConfig
import com.google.firebase.iid.FirebaseInstanceId
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.Gender
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import com.lordenor.base.model.Properties
import com.lordenor.base.model.UpdateUser
import com.lordenor.base.model.User
import com.lordenor.die.activity.MainActivity
import com.lordenor.die.fcm.RCFirebaseMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Account
import stubserver.StubServer

/**
 * Issue 5: the home screen (MainActivity on HomeActivity/HomePresenter) and its tabs, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private lateinit var server: StubServer
    private lateinit var me: User
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer(0).start()
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString("api_base_url", server.baseUrl).putString("match_base_url", server.baseUrl).commit()
        ApiClient::class.java.getDeclaredField("apiService").apply { isAccessible = true }.set(null, null)
        MatchAPIServiceImpl::class.java.getDeclaredField("matchApiService").apply { isAccessible = true }.set(null, null)
        val uuid = BaseApplication.context.getComponent().messageText
        me = ApiClient.getApiService().updateUser(UpdateUser("old-token", uuid, "en", Gender.Female.value, "Alice", AppConfig.typeId)).blockingGet()
        AppPreferences.setUser(me)
    }

    @After
    fun tearDown() {
        AppPreferences.clear()
        server.stop()
        stopKoin()
    }

    private fun account(): Account = server.store.locked { accounts.getValue(me.userId!!.toLong()) }

    /** Runs the main looper until [done] holds (10 s at most). */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("$what: not in time", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    private fun launchHome(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun click(v: View) {
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun nextStarted(a: Activity): String? = shadowOf(a).nextStartedActivity?.component?.className

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    @Test
    fun homeOpensOnFirstTabLogsInLoadsAndAttends() {
        AppPreferences.setPoint(30) // points earned offline, still to be sent
        val home = launchHome()
        val pager = home.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(4, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        assertEquals(home.getString(R.string.tab_home), home.text(R.id.title))
        click(home.findViewById(R.id.friend))
        assertEquals(1, pager.currentItem)
        assertEquals(home.getString(R.string.tab_friend), home.text(R.id.title))

        val token = FirebaseInstanceId.getInstance().token
        await("login with the first token") { account().token == token }
        LocalBroadcastManager.getInstance(home).sendBroadcast(
            Intent(RCFirebaseMessagingService.registrationAction).putExtra(RCFirebaseMessagingService.tokenExtraKey, "later-token"))
        await("login with a later token") { account().token == "later-token" }

        await("properties") { Properties.instance.events?.isNotEmpty() == true }
        await("point properties") { PointProperties.instance.getPointProperty(PointProperty.Status.GenderSelect) != null }
        await("attendance") { account().attendDay == 1 }
        await("pending points sent, attendance shown") { account().point == 40 && home.text(R.id.subtitle_view) == "40" }
        assertEquals(0, AppPreferences.getPoint())
        await("secure key") { account().secureKey != null }
    }
}
