/*
 * Robolectric tests that open each account screen, drive its views through clicks and typed text,
 * and then check which activity starts next, the toasts, the user saved in AppPreferences and the
 * accounts the test server's store holds. setUp starts a server for the app before each test.
 * tearDown waits for the app's pending calls, stops the server, signs out of FirebaseAuth, clears
 * the preferences and stops Koin, so no user or Koin instance carries over into the next test.
 * Results that arrive on other threads are reached through await, which idles the main looper in a
 * polling loop.
 */
package com.lordenor.die

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.helpers.DeviceInfo
import app.net.api.ApiClient
import app.prefs.AppPreferences
import app.ui2.AppConfig
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthProvider
import com.lordenor.base.ui.makerecoverycode.MakeRecoverCodeActivity
import com.lordenor.base.ui.recoveraccount.RecoverAccountActivity
import com.lordenor.die.activity.EmulatorActivity
import com.lordenor.die.activity.MainActivity
import com.lordenor.die.activity.NoNetworkActivity
import com.lordenor.die.activity.PhoneActivity
import com.lordenor.die.activity.SignUpActivity
import com.lordenor.die.activity.UpgradeRequiredActivity
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.awaitAppCalls
import stubserver.startServerForApp
import time.Duration
import time.toDuration

/**
 * Issue 4: the account screens (sign-up, phone sign-in and re-join, recovery code, account recovery, forced upgrade,
 * no network, emulator) driven through their views against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * A new server is started for each test; its store holds the accounts and recovery codes the
     * app's requests create, and the tests read it mostly through store.locked.
     */
    private lateinit var server: StubServer
    /**
     * A getter, so each use returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The uuid this device sends; account() looks up the accounts the app creates by this value.
     */
    private val deviceId get() = DeviceInfo.getDeviceId(app)

    @Before
    fun setUp() {
        server = startServerForApp()
    }

    @After
    fun tearDown() {
        // Waiting first means no app request is still running when the server goes away.
        awaitAppCalls()
        server.stop()
        FirebaseAuth.getInstance().signOut()
        AppPreferences.clear()
        // Stopping Koin lets the next test's application start Koin again, which would fail if it
        // were still running.
        stopKoin()
    }

    /** Runs the main looper until [done] holds (Rx work on io threads, 10 s at most). */
    private fun await(done: () -> Boolean) {
        // Each round idles the looper, checks done, then sleeps 30 ms, so roughly 330 rounds fit
        // before the 10 s deadline fails the test.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("not reached in time", System.currentTimeMillis() < end)
            Thread.sleep(30)
        }
    }

    private fun click(activity: Activity, id: Int) {
        Thread.sleep(550) // the app's clicks are throttled to one per 500 ms
        activity.findViewById<View>(id).performClick()
        // Idling runs what the click posted to the main looper, such as opening a dialog or
        // starting an activity.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    /**
     * Waits until nextStarted reports an activity for this screen and returns its class name.
     */
    private fun awaitStarted(activity: Activity): String {
        var next: String? = null
        await { next = nextStarted(activity); next != null }
        return next!!
    }

    private fun lastToast() = ShadowToast.getTextOfLatestToast()

    /**
     * Returns null when no account has that uuid; the tests apply !! where an account must exist.
     */
    private fun account(uuid: String) = server.store.locked { byUuid(uuid) }

    /** A user of this device, made on the server and saved as the app saves it. */
    private fun registerThisDevice(nick: String = "Dana") {
        // The account is created on the server first, then fetched through the app's own API
        // client, so AppPreferences holds exactly what the server returns; blockingGet waits for
        // that reply on the test thread.
        server.store.locked { upsertUser(deviceId, null, "en", "FEMALE", nick, null) }
        AppPreferences.setUser(ApiClient.getApiService().user.blockingGet())
    }

    private fun httpPost(path: String, uuid: String, json: String): String {
        // Calls the server directly with OkHttp, as another device would, identified only by the
        // uuid header, and returns the raw response body.
        val request = Request.Builder().url(server.baseUrl + path).header("uuid", uuid)
            .post(RequestBody.create(MediaType.parse("application/json"), json)).build()
        // use closes the response once its body has been read.
        OkHttpClient().newCall(request).execute().use { return it.body()!!.string() }
    }

    @Test
    fun signUpOutsideKoreaSavesUserAndOpensMain() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        text(signUp, R.id.nick_name, "  Alice ")
        click(signUp, R.id.start) // no gender yet: refused
        assertEquals(app.getString(R.string.select_gender), lastToast())
        // The refused click creates no account on the server.
        assertTrue(server.store.accounts.isEmpty())

        click(signUp, R.id.gender)
        // The gender picker opens as a dialog, so the latest dialog is that picker.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.female).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.gender_female), signUp.findViewById<TextView>(R.id.gender).text.toString())

        // the terms and privacy links in the agreement text open their URLs
        val agree = signUp.findViewById<TextView>(R.id.agree_check)
        val spanned = agree.text as Spanned
        for ((label, url) in listOf(R.string.privacy to AppConfig.privacyUrlEn, R.string.terms to AppConfig.termsUrlEn)) {
            // at is the first index of the label, and a one-character range there is enough to
            // find the single span that covers it.
            val at = spanned.toString().indexOf(app.getString(label))
            spanned.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(agree)
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity removes the intent it returns, so each round of the loop sees
            // only its own link.
            val opened = shadowOf(signUp).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(url, opened.dataString)
        }

        click(signUp, R.id.start)
        assertEquals(MainActivity::class.java.name, awaitStarted(signUp))
        // The nickname was typed as "  Alice " and is saved trimmed.
        assertEquals("Alice", AppPreferences.getUser()!!.nickName)
        val saved = account(deviceId)!!
        assertEquals("Alice", saved.nickName)
        assertEquals("FEMALE", saved.gender)
    }

    @Test
    fun signUpInKoreaWithEmptyNicknameGoesToPhone() {
        // Setting the network country to kr sends sign-up down its Korea branch.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("kr")
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        click(signUp, R.id.gender)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.male).performClick()
        click(signUp, R.id.start)
        assertEquals(PhoneActivity::class.java.name, nextStarted(signUp))
        assertEquals(7, AppPreferences.getNickname()!!.length) // an empty nickname becomes a random one
        assertEquals("MALE", AppPreferences.getGender())
        assertTrue(server.store.accounts.isEmpty()) // Korea: no server call before the phone check
    }

    /**
     * Saves the nickname and gender that the phone screen needs, enters a national number and
     * sends the code; "1012345678" must go out as "+821012345678".
     */
    private fun openPhone(): ActivityController<PhoneActivity> {
        AppPreferences.setNickname("Bob")
        AppPreferences.setGender("MALE")
        val screen = Robolectric.buildActivity(PhoneActivity::class.java).setup()
        val phone = screen.get()
        text(phone, R.id.phone, "1012345678")
        click(phone, R.id.send_verification)
        assertEquals("+821012345678", PhoneAuthProvider.getLastSentPhoneNumber())
        assertEquals(app.getString(R.string.code_sent), lastToast())
        return screen
    }

    @Test
    fun phoneCodeSignsInAndJoins() {
        val phone = openPhone().recreate().get() // made again (the device turned) after the code was sent
        assertEquals(View.VISIBLE, phone.findViewById<View>(R.id.verification_wrapper).visibility)
        val code = PhoneAuthProvider.getLastSentCode()!!
        // The first code is chosen so that it can never equal the one sent.
        text(phone, R.id.verification, if (code == "000000") "111111" else "000000")
        click(phone, R.id.verify)
        assertEquals(app.getString(R.string.error_verify_code), lastToast())
        assertTrue(server.store.accounts.isEmpty())

        text(phone, R.id.verification, code)
        click(phone, R.id.verify)
        assertEquals(MainActivity::class.java.name, awaitStarted(phone))
        val saved = account(deviceId)!!
        assertEquals("+821012345678", saved.phoneNum)
        assertEquals("Bob", saved.nickName)
        // The saved user id is the server's numeric account id, turned into a string.
        assertEquals(saved.id.toString(), AppPreferences.getUser()!!.userId)
    }

    @Test
    fun refusedRejoinShowsTheWait() {
        // An older signed-out account holds the same phone number, with rejoinAt 3 × 86 400 000 +
        // 60 000 = 259 260 000 ms from now; the extra minute leaves room for the test's own
        // running time, and the toast must show 3 days.
        server.store.locked {
            val old = upsertUser("old-phone", null, "ko", "MALE", "Old", "+821012345678")
            signOut(old, 0)
            old.rejoinAt = System.currentTimeMillis() + 3 * 86_400_000L + 60_000
        }
        val phone = openPhone().get()
        text(phone, R.id.verification, PhoneAuthProvider.getLastSentCode()!!)
        click(phone, R.id.verify)
        await { lastToast() == app.getString(R.string.sign_out_re_join_days).format(3) }
        // The refusal leaves the phone screen open and saves no user.
        assertEquals(null, nextStarted(phone))
        assertEquals(null, AppPreferences.getUser())
    }

    @Test
    fun phoneWithoutNicknameGoesToSignUp() {
        val phone = Robolectric.buildActivity(PhoneActivity::class.java).setup().get()
        // With no nickname saved, the phone screen sends the user back to sign-up.
        assertEquals(SignUpActivity::class.java.name, nextStarted(phone))
    }

    /** Error branches: a signed-out device gets the re-join wait in hours at sign-up; a code of this device's own account reloads it. */
    @Test
    fun signUpOfSignedOutDeviceAndRecoveryOfOwnAccount() {
        server.store.locked {
            val gone = upsertUser(deviceId, null, "en", "MALE", "Gone", null)
            signOut(gone, 0)
            // Here the wait is 5 × 3 600 000 + 60 000 = 18 060 000 ms, so the toast shown is the
            // hours message with 5.
            gone.rejoinAt = System.currentTimeMillis() + 5 * 3_600_000L + 60_000
        }
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        click(signUp, R.id.gender)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.male).performClick()
        click(signUp, R.id.start)
        await { lastToast() == app.getString(R.string.sign_out_re_join_hours).format(5) }
        assertEquals(null, nextStarted(signUp))
        assertEquals(null, AppPreferences.getUser())

        // Emptying the accounts lets registerThisDevice create a new account for this uuid.
        server.store.locked { accounts.clear() }
        registerThisDevice("Mine")
        val code = server.store.locked { issueRecoveryCode(byUuid(deviceId)!!) }
        // With the saved user removed, the nickname check afterwards proves that the account was
        // loaded again from the server.
        AppPreferences.setUser(null)
        val screen = Robolectric.buildActivity(RecoverAccountActivity::class.java).setup().get()
        text(screen, R.id.recovery_code, code)
        click(screen, R.id.recover) // the server answers retryCode: the presenter reloads the user
        assertEquals(MainActivity::class.java.name, awaitStarted(screen))
        assertEquals("Mine", AppPreferences.getUser()!!.nickName)
    }

    @Test
    fun recoveryCodeShownAndCopied() {
        registerThisDevice()
        val screen = Robolectric.buildActivity(MakeRecoverCodeActivity::class.java).setup().get()
        val shown = screen.findViewById<TextView>(R.id.tvRecoveryCode)
        // The code arrives asynchronously; a label that is no longer empty means the server's
        // answer has been shown.
        await { shown.text.isNotEmpty() }
        val me = account(deviceId)!!
        // The code shown must be one the server stored for this account's id.
        assertEquals(me.id, server.store.locked { recoveryCodes[shown.text.toString()] })
        click(screen, R.id.copy)
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(shown.text.toString(), clip.getItemAt(0).text.toString())
    }

    @Test
    fun recoveryMovesAccountToThisDevice() {
        registerThisDevice("Here")
        // A second device signs up and asks for a code over plain HTTP; the code is the text
        // between "code":" and the next quote in the JSON body.
        httpPost("v1/users", "old-device", """{"uuid":"old-device","locale":"en","gender":"MALE","nickName":"Carl","deviceType":1}""")
        val code = httpPost("v1/users/code", "old-device", "{}").substringAfter("\"code\":\"").substringBefore("\"")
        val carl = account("old-device")!!

        val screen = Robolectric.buildActivity(RecoverAccountActivity::class.java).setup().get()
        text(screen, R.id.recovery_code, "NOPE")
        click(screen, R.id.recover)
        // An unknown code gives the invalid_code toast and keeps the current user saved.
        await { lastToast() == app.getString(R.string.invalid_code) }
        assertEquals("Here", AppPreferences.getUser()!!.nickName)

        text(screen, R.id.recovery_code, code)
        click(screen, R.id.recover)
        assertEquals(MainActivity::class.java.name, awaitStarted(screen))
        assertEquals(carl.id.toString(), AppPreferences.getUser()!!.userId)
        // The server updates the same account object in place, so carl.uuid now equals this
        // device's id.
        assertEquals(deviceId, carl.uuid)
    }

    @Test
    fun upgradeScreenOpensMarketAndRecoveryCode() {
        val screen = Robolectric.buildActivity(UpgradeRequiredActivity::class.java).setup().get()
        Thread.sleep(500) // GET /v1/force_update on a new thread
        shadowOf(Looper.getMainLooper()).idle()
        // the server answers NORMAL_FORCE_UPDATE: the screen keeps its own message
        assertEquals(app.getString(R.string.upgrade_required), screen.findViewById<TextView>(R.id.message).text.toString())
        click(screen, R.id.updateButton)
        // This start is read from the application's shadow, where it is recorded, and not from the
        // activity's.
        val market = shadowOf(app).nextStartedActivity
        assertEquals("market://details?id=" + app.packageName, market.dataString)
        click(screen, R.id.generateCode)
        assertEquals(MakeRecoverCodeActivity::class.java.name, nextStarted(screen))
    }

    @Test
    fun homeBelowServerMinimumVersionOpensUpgrade() {
        registerThisDevice()
        // versionCode 0 puts the installed app below the minimum version the server reports.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var next: String? = null
        // Home can start other screens first; the sequence drains started intents until the
        // upgrade screen appears or none are left, and await repeats this until it appears.
        await { next = generateSequence { nextStarted(main) }.firstOrNull { it == UpgradeRequiredActivity::class.java.name }; next != null }
        assertTrue(main.isFinishing)
    }

    @Test
    fun noNetworkScreenRetries() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // The current network info is kept so it can be restored later; with no active network
        // info, a check such as NetworkHelper.isNetworkAvailable returns false.
        connectivity.setActiveNetworkInfo(null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(NoNetworkActivity::class.java.name, nextStarted(main))
        assertTrue(main.isFinishing)
        awaitAppCalls() // home's own calls, sent before it hands off, fail with toasts of their own

        val screen = Robolectric.buildActivity(NoNetworkActivity::class.java).setup().get()
        click(screen, R.id.retry_button)
        // A retry while still offline only shows a toast and starts nothing.
        assertEquals(app.getString(R.string.no_network_check), lastToast())
        assertEquals(null, nextStarted(screen))
        connectivity.setActiveNetworkInfo(network)
        // Once the network is back, a retry opens home.
        click(screen, R.id.retry_button)
        assertEquals(MainActivity::class.java.name, nextStarted(screen))
    }

    /** time/: an ordinary millisecond count becomes a Duration (nanoseconds below the limit, milliseconds above). */
    @Test
    fun millisecondCountsBecomeDurations() {
        // Only ordering is checked: a positive count is above zero and below a much larger count.
        assertTrue(1000L.toDuration() > Duration.ZERO)
        assertTrue(1000L.toDuration() < 5_000_000_000_000L.toDuration())
    }

    @Test
    fun emulatorScreenShowsItsLayout() {
        val screen = Robolectric.buildActivity(EmulatorActivity::class.java).setup().get()
        // Data binding tags the root of a bound layout as layout/<name>_0, so finding this tag
        // shows that activity_emulator was inflated through binding.
        assertNotNull(screen.window.decorView.findViewWithTag<View>("layout/activity_emulator_0"))
    }
}
