package com.lordenor.die

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import app.prefs.AppPreferences
import com.lordenor.base.model.User
import com.lordenor.die.activity.MainActivity
import com.lordenor.die.activity.SignUpActivity
import com.lordenor.die.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start as a user meets it: Robolectric creates RCApplication from the manifest, the launcher
 * activity named there runs its routing, and the screen it reaches is drawn to target/screenshots/.
 * Also the README's start command: mvn test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @After
    fun tearDown() {
        AppPreferences.clear() // the object keeps the first test's preferences for the whole run
        stopKoin()
    }

    /** Launches the manifest's MAIN/LAUNCHER activity and returns the intent its routing starts. */
    private fun launchAndRoute(): Intent {
        val app = RuntimeEnvironment.getApplication() as RCApplication
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).single().activityInfo.name
        assertEquals(SplashActivity::class.java.name, launcher)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Thread.sleep(500) // the splash waits 300 ms before it routes
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun newUserReachesSignUpScreen() {
        val next = launchAndRoute()
        assertEquals(SignUpActivity::class.java.name, next.component!!.className)
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, next).setup().get()
        Thread.sleep(700) // the sign-up views fade in after 500 ms, over a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, signUp.findViewById<View>(R.id.start).visibility)
        val root = signUp.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        endAnimations(root) // a canvas drawn by hand never advances the views' fade-in
        root.draw(Canvas(bitmap))
        val png = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
        png.outputStream().use { assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
    }

    private fun endAnimations(view: View) {
        view.clearAnimation()
        if (view is ViewGroup) (0 until view.childCount).forEach { endAnimations(view.getChildAt(it)) }
    }

    @Test
    fun savedUserGoesToMainActivity() {
        AppPreferences.setUser(User())
        val next = launchAndRoute()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }
}
