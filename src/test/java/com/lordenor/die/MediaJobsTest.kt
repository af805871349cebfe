/*
 * Robolectric tests that drive ChatActivity against a StubServer started for each test, checking
 * image, voice and video sends, the opening of media Bob sends, and the stamp on each send. setUp
 * signs Alice up with the Firebase push token and registers Bob over HTTP as a second device. The
 * tests confirm a send by pulling the push queued for "bob-token" and fetching the media URL it
 * carries. Helpers act as the user: they tap fabs, feed picker and uCrop results, write the voice
 * file, and register a ContentProvider under the MediaStore authority. tearDown stops the server
 * and clears stored messages and the video cache, so row indexes start fresh in every test.
 */
package com.lordenor.die

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.chat.cache.ChatRoomCache
import app.chat2.ChatMessageDao
import app.fragments.VoiceRecordFragment
import app.helpers.CacheManager
import app.helpers.SecurityHelper
import app.prefs.AppPreferences
import app.ui.callback.OnTextSelectedListener
import app.push.PushKeys
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.MessagingDelivery
import com.google.gson.JsonParser
import com.lordenor.base.model.ChatMessage
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.User
import com.lordenor.die.activity.ChatActivity
import com.lordenor.die.activity.PhotoActivity
import com.mlsdev.rximagepicker.RxImagePicker
import com.yalantis.ucrop.UCropActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer
import stubserver.await
import stubserver.signUpAlice
import stubserver.startServerForApp
import stubserver.stopForApp
import java.io.File
import java.io.RandomAccessFile
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Issue 10: media in chat (ChatActivity against the stand-in server): image, voice and video sends, opening
 * received media, and the security stamp each send carries.
 */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {
    private lateinit var server: StubServer
    private lateinit var me: User
    private lateinit var bob: String
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The push token is read on each access and asserted non-null; it is Alice's sign-up token and
     * also the partnerToken in bobSends.
     */
    private val token get() = FirebaseInstanceId.getInstance().token!!

    @Before
    fun setUp() {
        server = startServerForApp()
        me = signUpAlice(token)
        AppPreferences.setToken(token)
        // Bob's userId comes from the server's JSON answer; his pushes queue under "bob-token",
        // which bobGets polls.
        bob = JsonParser.parseString(call("v1/users", RequestBody.create(MediaType.parse("application/json"),
            """{"uuid":"bob-device","token":"bob-token","locale":"en","gender":"MALE","nickName":"Bob"}"""))).asJsonObject.get("userId").asString
        // Robolectric then reports these permissions as granted to the app's permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        server.stopForApp()
        // Messages persist outside the activity, so without this a later test would find extra
        // rows and shifted indexes.
        ChatMessageDao.instance.deleteAll()
        CacheManager.instance.clearVideoCache()
    }


    /** A call to the stand-in server as Bob's device. */
    private fun call(path: String, body: RequestBody): String {
        // The uuid header is what makes the server treat the call as coming from Bob's device.
        val request = Request.Builder().url(server.baseUrl + path).header("uuid", "bob-device").post(body).build()
        OkHttpClient().newCall(request).execute().use { response ->
            val text = response.body()!!.string()
            // A failed call stops the test here, with the path, the status code and the body in
            // the message.
            assertTrue("$path: ${response.code()} $text", response.isSuccessful)
            return text
        }
    }

    /** What the stand-in server serves at [url], or null if it serves nothing there. */
    private fun served(url: String): ByteArray? =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body()!!.bytes() else null }

    /** The push of [type] that reached Bob's device. */
    private fun bobGets(type: String): Map<String, String> {
        var push: Map<String, String>? = null
        // Polls the server queue for Bob's token and keeps the last push of the wanted type; await
        // repeats until one appears.
        await("$type push to Bob") { push = server.store.pull("bob-token", 0).lastOrNull { it[PushKeys.pushType] == type }; push != null }
        return push!!
    }

    /**
     * Checks only the first two bytes, the JPEG start-of-image marker; the inputs are PNG, so a
     * match proves re-encoding.
     */
    private fun isJpeg(bytes: ByteArray?) = bytes != null && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()

    /** Bob's room, already chatting, opened as the home list opens it. */
    private fun openChat(): ChatActivity {
        // Saves the room only if it is missing, so a test that stored history in it first keeps
        // that room.
        if (ChatRoomCache.getRoomByFriendId(bob) == null) ChatRoomCache.saveRoom(ChatRoom(bob, "bob-token", "Bob", 0))
        val intent = ChatActivity.createIntent(app, ChatRoomCache.getRoomByFriendId(bob)!!)
        // Idling the main looper runs posted work such as the history load before the activity is
        // returned.
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private val ChatActivity.list get() = findViewById<RecyclerView>(R.id.list)

    private fun ChatActivity.row(i: Int): View {
        // RecyclerView creates views only near the visible window, so this waits for the item,
        // scrolls to it, then waits for layout. Indexes count every adapter item; in these tests
        // the first send lands at index 1.
        await("row $i") { list.adapter!!.itemCount > i }
        list.scrollToPosition(i)
        await("row $i laid out") { list.layoutManager!!.findViewByPosition(i) != null }
        return list.layoutManager!!.findViewByPosition(i)!!
    }

    private fun ChatActivity.failed(i: Int) = row(i).findViewById<View>(R.id.icon_sent_fail).visibility == View.VISIBLE

    private fun png(name: String): Uri {
        val file = File(app.filesDir, name)
        // A 64×48 solid red bitmap saved as PNG in filesDir, returned as a file Uri for the
        // picker.
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** The gallery fab, the picker handing back [uri], and uCrop's screen handing back its result. */
    private fun pickAndCrop(chat: ChatActivity, uri: Uri) {
        click(chat.findViewById(R.id.gallery_fab))
        // Feeds the picker's result directly; the app then starts uCrop for a result.
        RxImagePicker.with(chat).onImagePicked(uri)
        val crop = shadowOf(chat).nextStartedActivityForResult
        // uCrop is only created, not resumed; its result code and intent are handed back to the
        // chat as its result.
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).create().get()
        shadowOf(chat).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pickedImageIsCroppedCompressedAndSentAndFailsWithTheServerDown() {
        val chat = openChat()
        pickAndCrop(chat, png("photo.png"))
        // Follows the chain: Bob's image push, its imageUrl, the bytes served there, then the JPEG
        // check.
        assertTrue("compressed to JPEG and served", isJpeg(served(bobGets("image").getValue(PushKeys.imageUrl))))
        await("noted as sent") { ChatRoomCache.getRoomByFriendId(bob)!!.lastMessage == app.getString(R.string.chat_image_sent) }
        assertFalse(chat.failed(1))

        // Only the server stops here, so the next upload fails; tearDown's stopForApp still runs
        // afterwards.
        server.stop()
        Thread.sleep(600) // the fab takes one tap per 500 ms
        pickAndCrop(chat, png("second.png"))
        // The first image sits at index 1, so this second send is index 2.
        await("row marked failed") { chat.failed(2) }
        await("failure told") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.fail_send_image) }
    }

    /** Records in the voice dialog and sends; Robolectric's MediaRecorder writes no file, so this writes it. */
    private fun recordAndSend(chat: ChatActivity): ByteArray {
        click(chat.findViewById(R.id.video_camera_fab))
        // The voice dialog is a VoiceRecordFragment found by its tag after the fab tap.
        val fragment = chat.supportFragmentManager.findFragmentByTag("record_dialog_tag") as VoiceRecordFragment
        val record = fragment.requireDialog().findViewById<View>(R.id.record_button)
        // Two taps on the record button, 600 ms apart, with the recording in between.
        click(record)
        Thread.sleep(600)
        click(record)
        // The fragment's private path is read by reflection and filled with 4096 random bytes,
        // which the test later compares with what the server serves.
        val path = VoiceRecordFragment::class.java.getDeclaredField("filePath").apply { isAccessible = true }.get(fragment) as String
        val bytes = Random.nextBytes(4096)
        File(path).writeBytes(bytes)
        click(fragment.requireDialog().findViewById(R.id.positive_button))
        return bytes
    }

    @Test
    fun recordedVoiceIsSentAndAFailedOneIsResentByItsTap() {
        val chat = openChat()
        val first = recordAndSend(chat)
        // The server must serve exactly the bytes written for the first clip.
        assertArrayEquals(first, served(bobGets("audio").getValue(PushKeys.audioUrl)))

        val bobAccount = server.store.locked { accounts.getValue(bob.toLong()) }
        // With signedOutAt at 1 the server refuses sends to Bob; it goes back to 0 before the
        // resend.
        server.store.locked { bobAccount.signedOutAt = 1L } // Bob gone: sends to him are refused
        Thread.sleep(600)
        val second = recordAndSend(chat)
        await("row marked failed") { chat.failed(2) }
        server.store.locked { bobAccount.signedOutAt = 0L }
        // Tapping a failed voice row resends it.
        click(chat.row(2).findViewById(R.id.voice_wrapper))
        assertArrayEquals(second, served(bobGets("audio").getValue(PushKeys.audioUrl)))
        // The count stays 3: the resend reuses row 2 instead of adding a row.
        await("resent row") { chat.list.adapter!!.itemCount == 3 && !chat.failed(2) }

        // send while still recording: the clip is finished before its path goes out
        Thread.sleep(600)
        click(chat.findViewById(R.id.video_camera_fab))
        val fragment = chat.supportFragmentManager.findFragmentByTag("record_dialog_tag") as VoiceRecordFragment
        click(fragment.requireDialog().findViewById(R.id.record_button))
        // The recorder is read by reflection so its shadow state can be checked at the moment of
        // sending.
        val recorder = VoiceRecordFragment::class.java.getDeclaredField("recorder").apply { isAccessible = true }.get(fragment) as MediaRecorder
        // Stays -1 if the listener never runs, which fails the equality below.
        var stateAtSend = -1
        fragment.setListener(object : OnTextSelectedListener {
            // Records the recorder's state at the moment the fragment hands its text to the
            // listener.
            override fun onTextSelected(text: String) { stateAtSend = shadowOf(recorder).state }
        })
        click(fragment.requireDialog().findViewById(R.id.positive_button))
        // The fragment must stop and release the recorder before it tells the listener.
        assertEquals("recorder stopped and released", ShadowMediaRecorder.STATE_RELEASED, stateAtSend)
    }

    /** Stands in for MediaStore's provider: videos by file name in the app's Movies folder, their path and a JPEG thumbnail. */
    class VideoStore : ContentProvider() {
        private fun file(uri: Uri) = File(context!!.getExternalFilesDir(Environment.DIRECTORY_MOVIES), uri.lastPathSegment!!)
        override fun onCreate() = true
        override fun getType(uri: Uri) = "video/mp4"
        /**
         * Ignores projection, selection and order, and returns one row whose DATA column holds the
         * file path.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Video.Media.DATA)).apply { addRow(arrayOf(file(uri).path)) }
        /**
         * Opens read-only whatever mode is asked for.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?, signal: CancellationSignal?): AssetFileDescriptor {
            // Only image requests, the thumbnail path, get a generated frame; other types go to
            // ContentProvider's default.
            if (!mimeTypeFilter.startsWith("image/")) return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal)!!
            // Writes a 96×64 blue JPEG to cacheDir under the file's name plus ".jpg" and returns a
            // descriptor over the whole file.
            val thumb = File(context!!.cacheDir, uri.lastPathSegment + ".jpg")
            val frame = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            thumb.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return AssetFileDescriptor(ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY), 0, thumb.length())
        }
        /**
         * The provider is read-only; writes throw.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = throw UnsupportedOperationException()
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int = throw UnsupportedOperationException()
    }

    /** The video fab and the gallery handing back [name]; returns the loading dialog it opens. */
    private fun pickVideo(chat: ChatActivity, name: String): Dialog {
        click(chat.findViewById(R.id.video_pick_fab))
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Hands back a content URI under the MediaStore authority, which VideoStore answers once
        // registered.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/video/media/$name")))
        // The latest dialog must be the loading dialog and must already be showing when the result
        // arrives.
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // ContentResolver.loadThumbnail decodes through ImageDecoder, which legacy graphics lack
    fun pickedVideoGoesWithItsThumbnailAndOneOver20MbIsRefused() {
        Robolectric.setupContentProvider(VideoStore::class.java, MediaStore.AUTHORITY)
        val movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
        val small = Random.nextBytes(200_000).also { File(movies, "small.mp4").writeBytes(it) }
        val chat = openChat()
        val loading = pickVideo(chat, "small.mp4")
        val push = bobGets("video")
        assertArrayEquals(small, served(push.getValue(PushKeys.videoUrl)))
        assertTrue("thumbnail served", isJpeg(served(push.getValue(PushKeys.thumbnailUrl))))
        // The server recorded exactly one send whose file parts are the video, then the thumbnail.
        assertEquals(listOf("video", "thumbnail"), server.store.locked { sends.single()["files"] })
        await("dialog closed") { !loading.isShowing }

        val big = File(movies, "big.mp4")
        try {
            // setLength gives 21 × 1024 × 1024 = 22,020,096 bytes, above 20 × 1024 × 1024 =
            // 20,971,520.
            RandomAccessFile(big, "rw").use { it.setLength(21L * 1024 * 1024) }
            Thread.sleep(600)
            val refusing = pickVideo(chat, "big.mp4")
            // The refused video still gets row 2, marked failed.
            await("row marked failed") { chat.failed(2) }
            assertTrue(ShadowToast.showedToast(app.getString(R.string.video_too_large)))
            await("dialog closed") { !refusing.isShowing }
            // Still one send: the large video is refused before any upload.
            assertEquals(1, server.store.locked { sends.size })
        } finally {
            // Deleted even on failure, so the large file does not stay in the Movies folder.
            big.delete()
        }
    }

    /** Bob sends [files] (part name to bytes) as one [kind] message over HTTP, as his app does. */
    private fun bobSends(kind: String, vararg files: Pair<String, ByteArray>) {
        // Bob addresses Alice by her userId and push token, with an empty stamp.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("partnerUserId", me.userId!!)
            .addFormDataPart("partnerToken", token).addFormDataPart("stamp", "")
        // Each part's filename is "<name>.bin"; the audio test later finds the stored clip by the
        // key ending "audio.bin".
        for ((name, bytes) in files) body.addFormDataPart(name, "$name.bin", RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
        call("v2/$kind/send", body.build())
    }

    /** Takes what the stand-in server queued for this device until the chat shows [rows] rows. */
    private fun ChatActivity.receive(rows: Int) = await("$rows rows") { MessagingDelivery.pullNow(app); list.adapter!!.itemCount == rows }

    private fun ChatActivity.you(i: Int, id: Int) = row(i).findViewById<View>(id)

    @Test
    fun receivedImageVoiceAndVideoOpenAndAnOldOneHasExpired() {
        ChatRoomCache.saveRoom(ChatRoom(bob, "bob-token", "Bob", 0))
        // createdAt is two hours back (7,200,000 ms), past the one hour after which rows expire.
        val old = ChatMessage(ChatMessage.MessageType.YouVideo, server.baseUrl + "media/old", null, false)
            .apply { createdAt = Date(System.currentTimeMillis() - 2 * 3_600_000L) }
        // The room is saved first so that its id exists for the stored message.
        ChatMessageDao.instance.saveMessage(ChatRoomCache.getRoomByFriendId(bob)!!.id, bob, old, false)
        // The id is set once the save completes; waiting keeps the history load from missing the
        // row.
        await("old row stored") { old.id != 0L }
        val chat = openChat()
        // Two rows of history; the old video is at index 1.
        await("history") { chat.list.adapter!!.itemCount == 2 }
        val png = File(png("sent-by-bob.png").path!!).readBytes()
        bobSends("image", "image" to png)
        // Each receive waits for one more row, so image, audio and video land at indexes 2, 3 and
        // 4.
        chat.receive(3)
        bobSends("audio", "audio" to Random.nextBytes(1000))
        chat.receive(4)
        bobSends("video", "video" to Random.nextBytes(1000), "thumbnail" to png)
        chat.receive(5)

        // the image opens full screen and Picasso shows what the server serves; a missing one says so
        click(chat.you(2, R.id.image))
        val photoIntent = shadowOf(chat).nextStartedActivity
        assertEquals(PhotoActivity::class.java.name, photoIntent.component!!.className)
        val photo = Robolectric.buildActivity(PhotoActivity::class.java, photoIntent).setup().get().findViewById<ImageView>(R.id.photoView)
        await("photo loaded by Picasso") {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
            // The drawable class is compared by name; the loop idles the looper in 200 ms steps so
            // Picasso's delivery runs.
            photo.drawable?.javaClass?.name == "com.squareup.picasso.PicassoDrawable"
        }
        // The server serves nothing at media/none, so the screen must report the failure.
        Robolectric.buildActivity(PhotoActivity::class.java, PhotoActivity.createUrlIntent(app, server.baseUrl + "media/none")).setup()
        await("missing image told") {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
            ShadowToast.getTextOfLatestToast() == app.getString(R.string.fail_get_image)
        }

        // the voice row's dialog plays the clip from its URL
        click(chat.you(3, R.id.voice_wrapper))
        val player = chat.supportFragmentManager.findFragmentByTag("play_dialog_tag") as DialogFragment
        val time = player.requireDialog().findViewById<TextView>(R.id.time)
        // The clip's URL is rebuilt from the server's single media key ending "audio.bin".
        val audioUrl = server.store.locked { media.keys.single { it.endsWith("audio.bin") } }.let { server.baseUrl + "media/" + it }
        // Robolectric's MediaPlayer needs info registered for a source: here 60,000 ms long,
        // prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), ShadowMediaPlayer.MediaInfo(60_000, 0))
        click(player.requireDialog().findViewById(R.id.play_button))
        await("playing") {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
            // The time label leaving "00:00" shows that playback advanced.
            time.text.toString() != "00:00"
        }
        click(player.requireDialog().findViewById(R.id.negative_button))

        // the video row hands its URL to a video player
        click(chat.you(4, R.id.video_wrapper))
        val view = shadowOf(chat).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The URL handed to the player must be one the server serves.
        assertTrue("video served", served(view.dataString!!) != null)

        // a row older than an hour opens nothing
        click(chat.you(1, R.id.video_wrapper))
        await("expired told") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.message_expired) }
        // The expired row toasts and starts no activity.
        assertEquals(null, shadowOf(chat).nextStartedActivity)
    }

    @Test
    fun textAndImageCarryTheStampTheAppComputes() {
        val chat = openChat()
        chat.findViewById<EditText>(R.id.input_edit).setText("hello")
        click(chat.findViewById(R.id.send_button))
        pickAndCrop(chat, png("stamped.png"))
        // Waits until the server holds exactly these two sends, text then image, in that order.
        await("both sent") { server.store.locked { sends.map { it["kind"] } } == listOf("text", "image") }
        val stamp = SecurityHelper.buildEncryptedSignature()
        assertTrue("$stamp", stamp?.matches(Regex("[0-9a-f]{64}")) == true)
        // The stamp is computed after both sends and must equal both recorded stamps, so it has to
        // be the same across all three computations.
        assertEquals(listOf(stamp, stamp), server.store.locked { sends.map { it["stamp"] } })
    }
}
