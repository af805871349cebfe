package stubserver

import android.content.Context
import android.content.pm.Signature
import android.os.Looper
import app.chat.cache.ChatRoomCache
import app.chat.cache.FriendCache
import app.net.api.ApiClient
import app.net.api.MatchAPIServiceImpl
import app.prefs.AppPreferences
import app.ui2.AppConfig
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.Gender
import com.lordenor.base.model.UpdateUser
import com.lordenor.base.model.User
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertTrue
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.lang.reflect.Proxy

/**
 * Starts the stand-in server on a free loopback port and points the app's two base-URL settings at it.
 * Both clients keep their first base URL for the process (here: the Robolectric sandbox), so they are reset.
 * Picasso takes its context from the PicassoProvider the manifest declares; a device creates it at start,
 * Robolectric only when asked, so this does the host's part. Likewise a device hands the installed package its
 * signing certificate (SecurityHelper's stamp is made from it); Robolectric installs it unsigned, so it gets one here.
 */
fun startServerForApp(): StubServer {
    val server = StubServer(0).start()
    val app = RuntimeEnvironment.getApplication()
    Robolectric.setupContentProvider(PicassoProvider::class.java, app.packageName + ".com.squareup.picasso")
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
        arrayOf(Signature(("signing certificate of " + app.packageName).toByteArray()))
    app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
        .putString("api_base_url", server.baseUrl).putString("match_base_url", server.baseUrl).commit()
    ApiClient::class.java.getDeclaredField("apiService").apply { isAccessible = true }.set(null, null)
    MatchAPIServiceImpl::class.java.getDeclaredField("matchApiService").apply { isAccessible = true }.set(null, null)
    return server
}

/** Alice, this device's user, made with the app's own API client and kept as the app keeps its user. */
fun signUpAlice(token: String? = "old-token"): User = ApiClient.getApiService().updateUser(UpdateUser(token,
    BaseApplication.context.getComponent().uuid, "en", Gender.Female.value, "Alice", AppConfig.typeId)).blockingGet()
    .also { AppPreferences.setUser(it) }

/** A test's end: the app's calls landed, its rooms, friends and settings emptied, this server and Koin stopped. */
fun StubServer.stopForApp() {
    awaitAppCalls()
    ChatRoomCache.clearAll()
    FriendCache.clearAll()
    AppPreferences.clear()
    stop()
    stopKoin()
}

/** Runs [step] and the main looper until [done] holds (10 s at most). */
fun await(what: String, step: () -> Unit = {}, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        step()
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("$what: not in time", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/**
 * Waits until neither of the app's two API clients has a call under way, then runs the main looper, so that the
 * answers (and the toasts of failed calls) a test's own background calls bring land within that test (10 s at most).
 */
fun awaitAppCalls() {
    await("the app's calls") {
        listOf(ApiClient::class.java.getDeclaredField("apiService"), MatchAPIServiceImpl::class.java.getDeclaredField("matchApiService"))
            .mapNotNull { it.apply { isAccessible = true }.get(null) }
            .sumOf { service ->
                val handler = Proxy.getInvocationHandler(service)
                val retrofit = handler.javaClass.declaredFields.first { it.type == Retrofit::class.java }.apply { isAccessible = true }.get(handler) as Retrofit
                (retrofit.callFactory() as OkHttpClient).dispatcher().runningCallsCount()
            } == 0
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** A call to the stand-in server's HTTP API as the device [uuid] (another user's, or this one's); it must succeed. */
fun StubServer.post(path: String, uuid: String, json: String = "{}"): String {
    val request = Request.Builder().url(baseUrl + path).header("uuid", uuid)
        .post(RequestBody.create(MediaType.parse("application/json"), json)).build()
    OkHttpClient().newCall(request).execute().use { response ->
        val body = response.body()!!.string()
        assertTrue("$path: ${response.code()} $body", response.isSuccessful)
        return body
    }
}

/** Bob, a second user made over the HTTP API on the device "bob-device" with the push token "bob-token"; his id. */
fun StubServer.makeBob(): String = JsonParser.parseString(post("v1/users", "bob-device",
    """{"uuid":"bob-device","token":"bob-token","locale":"en","gender":"MALE","nickName":"Bob"}""")).asJsonObject.get("userId").asString
