package stubserver

import android.os.Looper
import app.chat.cache.ChatRoomCache
import app.net.api.ApiClient
import app.net.api.MatchAPIServiceImpl
import app.prefs.AppPreferences
import app.ui2.AppConfig
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.MessagingDelivery
import com.google.gson.JsonParser
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.Gender
import com.lordenor.base.model.UpdateUser
import com.lordenor.base.model.UserInfo
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app against the stand-in server (issue 3, item 5): the app's own ApiClient logs a user in and reads it back;
 * a second user, made through the server's HTTP API, meets the first in the match queue and sends a chat message,
 * which reaches the first user's PushMessageHandler as a push (Firebase stand-in -> RCFirebaseMessagingService).
 */
@RunWith(RobolectricTestRunner::class)
class ServerJobTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startServerForApp()
    }

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    @Test
    fun loginThenChatFromAnotherUserArrivesAsPush() {
        val token = FirebaseInstanceId.getInstance().token!!
        AppPreferences.setToken(token)
        val uuid = BaseApplication.context.getComponent().uuid
        val api = ApiClient.getApiService()
        val me = api.updateUser(UpdateUser(token, uuid, "en", Gender.Female.value, "Alice", AppConfig.typeId)).blockingGet()
        AppPreferences.setUser(me)
        val readBack = api.user.blockingGet()
        assertEquals(me.userId, readBack.userId)
        assertEquals("Alice", readBack.nickName)
        assertEquals(Gender.Female, readBack.gender)

        val bob = JsonParser.parseString(post("v1/users", null,
            """{"uuid":"bob-device","token":"bob-token","locale":"en","gender":"MALE","nickName":"Bob","deviceType":1}"""))
            .asJsonObject.get("userId").asString

        MatchAPIServiceImpl.apiService.connect(UserInfo(uuid, AppConfig.typeId, 1, "en", Gender.Female, Gender.Anyone)).blockingAwait()
        post("v1/connect", "bob-device",
            """{"uuid":"bob-device","deviceType":1,"versionCode":1,"countryCode":"en","gender":"MALE","selectGender":"ANYONE","clientType":0}""")
        awaitPushes { ChatRoomCache.getRoomByFriendId(bob) != null } // the "connect" push opened a room with Bob

        post("v2/message/send", "bob-device", """{"partnerToken":"$token","partnerUserId":"${me.userId}","stamp":"","chatMessage":"hello"}""")
        awaitPushes { ChatRoomCache.getRoomByFriendId(bob)?.lastMessage == "hello" }
    }

    private fun post(path: String, uuid: String?, json: String): String {
        val request = Request.Builder().url(server.baseUrl + path)
            .post(RequestBody.create(MediaType.parse("application/json"), json))
        uuid?.let { request.header("uuid", it) }
        OkHttpClient().newCall(request.build()).execute().use { response ->
            val body = response.body()!!.string()
            assertTrue("$path: ${response.code()} $body", response.isSuccessful)
            return body
        }
    }

    /** Pulls the pushes queued for the app and runs the main looper until [done] holds (10 s at most). */
    private fun awaitPushes(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            MessagingDelivery.pullNow(RuntimeEnvironment.getApplication())
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("push not handled in time", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }
}
