// Stands in for the app's own servers: one loopback HTTP server for the paths of both APIService (API host) and
// MatchAPIService (match host; the paths don't collide), plus what Firebase would carry: GET /fcm/pull?token=
// hands out the data pushes queued for a token (the Firebase Messaging stand-in polls it), GET /media/<key> serves
// uploads back. Requests name their user by the "uuid" header (app.ui2.AppConfig.uuidHeader = device id).
package stubserver

import app.push.PushKeys
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors

class StubServer(private val requestedPort: Int = 0) {
    val store = Store()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null

    val port: Int get() = server!!.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(): StubServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "stubserver").apply { isDaemon = true } }
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private class Part(val name: String, val fileName: String?, val contentType: String, val bytes: ByteArray)

    private inner class Call(val ex: HttpExchange) {
        val method: String = ex.requestMethod
        val path: String = ex.requestURI.path.trimEnd('/')
        val query: Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
            .associate { it.substringBefore('=').dec() to it.substringAfter('=', "").dec() }
        val body: ByteArray by lazy { ex.requestBody.readBytes() }
        val json: JsonObject by lazy {
            runCatching { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject }.getOrNull()
                ?: throw ApiFailure(Codes.BAD_REQUEST, "JSON body expected")
        }
        val uuid: String? get() = ex.requestHeaders.getFirst("uuid")
        val token: String? get() = ex.requestHeaders.getFirst("token")?.takeIf { it.isNotEmpty() && it != "null" }

        fun me() = store.me(uuid)
        fun q(name: String) = query[name] ?: throw ApiFailure(Codes.BAD_REQUEST, "query $name missing")
        fun qLong(name: String) = q(name).toLongOrNull() ?: throw ApiFailure(Codes.BAD_REQUEST, "query $name not a number")
        fun s(name: String): String? = json.get(name)?.takeUnless { it.isJsonNull }?.asString
        fun url(path: String) = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port") + path
        fun mediaUrl(key: String) = url("/media/$key")

        private fun String.dec() = URLDecoder.decode(this, "UTF-8")

        /** The @Part strings come through the Gson converter, as JSON strings. */
        val parts: List<Part> by lazy {
            val boundary = Regex("boundary=\"?([^\";]+)").find(ex.requestHeaders.getFirst("Content-Type") ?: "")
                ?.groupValues?.get(1) ?: throw ApiFailure(Codes.BAD_REQUEST, "multipart body expected")
            val delim = "--$boundary".toByteArray()
            val out = ArrayList<Part>()
            var pos = body.indexOf(delim, 0)
            while (pos >= 0 && pos + delim.size + 2 <= body.size && body[pos + delim.size] != '-'.code.toByte()) {
                val headStart = pos + delim.size + 2
                val headEnd = body.indexOf("\r\n\r\n".toByteArray(), headStart)
                val next = body.indexOf(delim, headEnd + 4)
                if (headEnd < 0 || next < 0) break
                val head = String(body, headStart, headEnd - headStart, Charsets.UTF_8)
                out += Part(Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "",
                    Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1),
                    Regex("(?i)content-type:\\s*([^\\r\\n]+)").find(head)?.groupValues?.get(1) ?: "application/octet-stream",
                    body.copyOfRange(headEnd + 4, next - 2))
                pos = next
            }
            out
        }

        fun part(name: String): String {
            val raw = parts.firstOrNull { it.name == name && it.fileName == null }?.let { String(it.bytes, Charsets.UTF_8) }
                ?: throw ApiFailure(Codes.BAD_REQUEST, "part $name missing")
            return runCatching { JsonParser.parseString(raw).asString }.getOrDefault(raw)
        }
    }

    private fun ByteArray.indexOf(needle: ByteArray, from: Int): Int {
        outer@ for (i in maxOf(from, 0)..size - needle.size) {
            for (j in needle.indices) if (this[i + j] != needle[j]) continue@outer
            return i
        }
        return -1
    }

    private fun handle(ex: HttpExchange) {
        try {
            val c = Call(ex)
            when {
                c.path == "/fcm/pull" -> json(ex, 200, store.pull(c.q("token"), (c.query["wait"]?.toLongOrNull() ?: 0L).coerceIn(0, 30_000)))
                c.path.startsWith("/media/") -> {
                    val m = store.locked { media[c.path.removePrefix("/media/")] } ?: throw ApiFailure(Codes.NOT_FOUND, "no such media")
                    send(ex, 200, m.contentType, m.bytes)
                }
                c.path == "/web/attendance" -> send(ex, 200, "text/html; charset=UTF-8", ("<html><body><h3>Attendance</h3><p>" +
                    "${Store.ATTEND_POINT} points a day, times the days in a row (up to 7).</p></body></html>").toByteArray())
                c.path == "/web/event" -> send(ex, 200, "text/html; charset=UTF-8",
                    "<html><body><h3>Event</h3><p>Today's event.</p></body></html>".toByteArray())
                else -> json(ex, 200, store.locked { route(c) } ?: JsonObject())
            }
        } catch (f: ApiFailure) {
            json(ex, f.status, mapOf("httpCode" to f.status, "code" to f.status, "message" to f.message))
        } catch (e: Exception) {
            json(ex, 500, mapOf("httpCode" to 500, "code" to 500, "message" to e.toString()))
        } finally {
            ex.close()
        }
    }

    private fun json(ex: HttpExchange, status: Int, value: Any) =
        send(ex, status, "application/json; charset=UTF-8", gson.toJson(value).toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun user(a: Account) = linkedMapOf("userId" to a.id.toString(), "token" to a.token, "nickName" to a.nickName,
        "locale" to a.locale, "point" to a.point, "countryCode" to a.locale, "blockCount" to a.blockCount, "blocked" to a.blocked,
        "role" to "USER", "profileUrl" to a.profileUrl, "uuid" to a.uuid, "level" to 0, "createdAt" to a.createdAt,
        "lastAccessAt" to a.lastAccessAt, "isAdBlock" to false,
        // com.lordenor.base.model.Gender.Anyone has no @SerializedName, so Gson reads it by its name
        "gender" to (if (a.gender == "ANYONE") "Anyone" else a.gender), "deviceType" to "android",
        "friendsListMaxCount" to a.friendsListMaxCount, "chatListMaxCount" to a.chatListMaxCount, "exposure" to a.exposure)

    private fun post(p: Post, deletedCount: Int = 0) = linkedMapOf("openChatId" to p.id, "userId" to p.userId.toString(),
        "categoryId" to 0, "createdAt" to p.createdAt, "profileId" to p.profileId, "reportCount" to p.reporters.size,
        "deletedCount" to deletedCount, "title" to p.title, "nickName" to store.accounts[p.userId]?.nickName,
        "country" to p.country, "profileUrl" to p.profileUrl)

    private fun gender(value: String?) = value?.uppercase()?.takeIf { it in setOf("MALE", "FEMALE", "ANYONE") }
        ?: throw ApiFailure(Codes.BAD_REQUEST, "gender must be MALE, FEMALE or ANYONE")

    private fun record(kind: String, by: Account?, vararg fields: Pair<String, Any?>) {
        store.reports += mapOf("kind" to kind, "by" to by?.id, "at" to System.currentTimeMillis()) + fields
    }

    /** Returns the response body; null = an empty JSON object (the Completable endpoints). */
    private fun Store.route(c: Call): Any? = when (c.method + " " + c.path) {
        // ---- users
        "POST /v1/users" -> user(upsertUser(c.s("uuid") ?: c.uuid ?: throw ApiFailure(Codes.BAD_REQUEST, "uuid missing"),
            c.s("token"), c.s("locale"), gender(c.s("gender")), c.s("nickName"), c.s("phoneNum")))
        "GET /v1/users/me" -> user(c.me())
        "POST /v1/users/change/nickname" -> c.me().let { me ->
            me.nickName = c.q("nickName").trim().ifEmpty { throw ApiFailure(Codes.BAD_REQUEST, "nickname empty") }
            user(me)
        }
        "POST /v1/users/change/exposure" -> { c.me().exposure = c.q("exposure").toBoolean(); null }
        "GET /v1/users/search" -> search(c.me(), c.q("nickname"), c.qLong("lastAccessAt")).map { user(it) }
        "POST /v1/users/sign_out" -> c.me().let { me ->
            record("sign_out", me, "reasonType" to c.q("reasonType"), "reasonMessage" to c.query["reasonMessage"])
            signOut(me, me.blockCount) // the wait SignOutActivity promises: blockCount days
            mapOf("blockDay" to me.blockCount)
        }
        "POST /v1/users/code" -> mapOf("code" to issueRecoveryCode(c.me()))
        "POST /v1/users/recovery" -> { recover(c.s("code"), c.uuid, c.token); null }
        "GET /v1/secure" -> c.me().let { me -> mapOf("key" to (me.secureKey ?: UUID.randomUUID().toString().also { me.secureKey = it })) }
        "POST /v1/users/premium" -> c.me().let { me -> premium(me, c.q("premium_type").toIntOrNull() ?: -1); user(me) }
        "GET /v1/friends" -> { c.me(); user(account(c.q("friendUserId")) ?: throw ApiFailure(Codes.NOT_FOUND, "no such user")) }

        // ---- points
        "POST /v1/point/save" -> c.me().let { me ->
            val point = c.json.get("point")?.asInt ?: 0
            if (point <= 0 || c.s("reason") !in setOf("TNK", "TAPJOY", "UNITY", "ALL")) throw ApiFailure(Codes.BAD_REQUEST, "bad point info")
            me.point += point
            record("point_save", me, "reason" to c.s("reason"), "point" to point)
            mapOf("point" to me.point)
        }
        "POST /v1/point/consume" -> { spend(c.me(), c.q("point").toIntOrNull() ?: 0); null }
        "GET /v1/point/properties" -> pointProperties.map { mapOf("status" to it.first, "point" to it.second, "day" to it.third) }
        // The billing stand-in is a store that sells nothing, so no purchase token can be verified: never credited.
        "POST /v1/point/validation", "POST /v1/point/validation/onestore" -> c.me().let { me ->
            if (c.q("productId") !in products) throw ApiFailure(Codes.BAD_REQUEST, "unknown product")
            purchaseChecks += mapOf("by" to me.id, "query" to c.query, "paid" to false)
            throw ApiFailure(Codes.NOT_FOUND, "purchase not paid")
        }
        "GET /v1/product/list" -> products.keys.map { mapOf("productId" to it) }
        "GET /v1/event/starplus" -> products.values.map { it / 10 }
        "POST /v1/event/attend" -> c.me().let { me ->
            val reward = attend(me, c.q("timeZoneId"))
            mapOf("attendDay" to me.attendDay, "attendPoint" to reward, "totalPoint" to me.point)
        }
        "GET /v1/country" -> c.me().let { me ->
            val own = languages.firstOrNull { it.equals(me.locale, true) } ?: "en"
            mapOf("list" to languages, "me" to listOf(own, "GLOBAL").distinct(), "defaultLanguage" to own, "purchased" to languagePassActive(me))
        }
        "POST /v1/country/purchase" -> c.me().let { me -> buyLanguagePass(me, c.qLong("purchaseTime")); mapOf("point" to me.point) }

        // ---- settings
        "GET /v1/properties" -> mapOf("showAds" to true, "minVersionCode" to Store.MIN_VERSION_CODE, "fullScreenAdCount" to 4,
            "latestVersionCode" to Store.LATEST_VERSION_CODE, "noticeMessage" to "", "randomCodeCount" to Store.RANDOM_CODE_COUNT,
            "unityAdInterval" to 30, "reportAlertCount" to Store.REPORT_ALERT_COUNT, "reportInterceptCount" to Store.REPORT_INTERCEPT_COUNT,
            "events" to listOf(mapOf("type" to "Attendance", "url" to c.url("/web/attendance"), "expiredAt" to 0)) +
                (if (starPlus) listOf(mapOf("type" to "StarPlus", "url" to "", "expiredAt" to 0)) else emptyList()),
            "banners" to emptyList<Any>(), "popupUrl" to popupUrl)
        "GET /v1/force_update" -> mapOf("forceUpdateType" to "NORMAL_FORCE_UPDATE", "url" to "market://details?id=com.lordenor.die",
            "message" to "Version ${Store.LATEST_VERSION_CODE} is required.")
        "GET /v1/random_code" -> mapOf("showRandomCode" to (c.me().matchesSinceCheck >= Store.RANDOM_CODE_COUNT))
        "POST /v1/bot-check" -> c.me().let { me ->
            record("bot_check", me, "body" to c.json)
            if (c.json.get("isSuccess")?.asBoolean == true) me.matchesSinceCheck = 0
            null
        }
        "POST /v1/ad_click" -> { record("ad_click", c.me(), "id" to c.qLong("id")); null }

        // ---- reports
        "POST /v1/report" -> c.me().let { me ->
            val target = partner(c.json.get("opponentUserId")?.asLong, c.s("oppenentToken"))
            record("user", me, "target" to target.id, "body" to c.json)
            if (++target.blockCount >= Store.REPORT_INTERCEPT_COUNT) target.blocked = true
            null
        }
        "POST /v1/report/macro" -> { record("macro", c.me(), "body" to c.json); null }
        "POST /v1/report/first_message" -> { record("first_message", c.me(), "message" to c.q("message")); null }
        "POST /v1/save_message/send" -> { record("save_message", c.me(), "body" to c.json); null }

        // ---- messages (each reaches the partner as a push)
        "POST /v2/message/send" -> c.me().let { me ->
            val to = partnerOf(me, c.s("partnerUserId"), c.s("partnerToken"))
            sends += mapOf("kind" to "text", "by" to me.id, "stamp" to c.s("stamp"))
            push(to, null, PushKeys.chat, sender(me) + (PushKeys.message to (c.s("chatMessage") ?: throw ApiFailure(Codes.BAD_REQUEST, "empty message"))))
            null
        }
        "POST /v2/image/send", "POST /v2/audio/send", "POST /v2/video/send" -> c.me().let { me ->
            val to = partner(c.part("partnerUserId"), c.part("partnerToken"))
            val files = c.parts.filter { it.fileName != null }
            val kind = c.path.removePrefix("/v2/").removeSuffix("/send")
            sends += mapOf("kind" to kind, "by" to me.id, "stamp" to c.part("stamp"), "files" to files.map { it.name })
            val main = files.firstOrNull { it.name == kind } ?: files.firstOrNull() ?: throw ApiFailure(Codes.BAD_REQUEST, "file part missing")
            val url = c.mediaUrl(storeMedia(main.bytes, main.contentType, main.fileName!!))
            val data = when (kind) {
                "image" -> mapOf(PushKeys.imageUrl to url)
                "audio" -> mapOf(PushKeys.audioUrl to url)
                else -> {
                    val thumb = files.firstOrNull { it !== main } ?: throw ApiFailure(Codes.BAD_REQUEST, "thumbnail part missing")
                    mapOf(PushKeys.videoUrl to url, PushKeys.thumbnailUrl to c.mediaUrl(storeMedia(thumb.bytes, thumb.contentType, thumb.fileName!!)))
                }
            }
            push(to, null, kind, sender(me) + data)
            null
        }
        "POST /v1/typing" -> c.me().let { me ->
            push(partnerOf(me, c.json.get("opponentUserId")?.asLong, c.s("oppenentToken")), null, PushKeys.typing, sender(me))
            null
        }
        "POST /v1/users/reconnect" -> pushText(c, PushKeys.chatReconnect)
        "POST /v1/users/send_message" -> pushText(c, PushKeys.nicknameSearchMessage)
        "POST /v1/openchat/send_message" -> pushText(c, PushKeys.createOpenChatMessage)

        // ---- friends
        "POST /v1/friends/request" -> { requestFriend(c.me(), partner(c.q("friendUserId"), null)); null }
        "POST /v1/friends/accept" -> { acceptFriend(c.me(), partner(c.q("friendUserId"), null)); null }
        "POST /v1/friends/delete" -> { deleteFriend(c.me(), c.qLong("friendUserId")); null }
        "GET /v1/friends/list" -> c.me().let { me ->
            friendsOf(me).map { (key, edge) ->
                val f = accounts.getValue(key.second)
                mapOf("userId" to me.id, "friendUserId" to f.id, "profileUrl" to f.profileUrl,
                    "nickName" to f.nickName, "added" to edge.accepted, "isSignOut" to (f.signedOutAt > 0))
            }
        }

        // ---- open chats
        "POST /v1/openchat/create" -> c.me().let { me ->
            val (p, removed) = createPost(me, c.s("title") ?: "", c.s("country"), c.s("profileUrl"),
                c.json.get("profileId")?.asLong ?: 0, c.s("locale") ?: me.locale ?: "GLOBAL")
            post(p, removed)
        }
        "GET /v1/openchat/list" -> { c.me(); postPage(c.qLong("openChatId"), c.q("locale")).map { post(it) } }
        "POST /v1/openchat/delete" -> c.me().let { me ->
            val p = posts[c.qLong("openChatId")] ?: throw ApiFailure(Codes.NOT_FOUND, "no such open chat")
            if (p.userId != me.id) throw ApiFailure(Codes.FORBIDDEN, "not your open chat")
            posts.remove(p.id)
            null
        }
        "POST /v1/openchat/report" -> c.me().let { me ->
            val p = posts[c.qLong("openChatId")] ?: throw ApiFailure(Codes.NOT_FOUND, "no such open chat")
            record("open_chat", me, "openChatId" to p.id, "reportUserId" to c.q("reportUserId"),
                "reportReasonType" to c.q("reportReasonType"), "message" to c.query["message"])
            reportPost(me, p)
            null
        }

        // ---- match host
        "POST /v1/connect" -> c.me().let { me ->
            if (!me.blocked) connect(Waiting(me, gender(c.s("gender")), gender(c.s("selectGender")),
                c.s("countryCode") ?: me.locale ?: "GLOBAL", c.json.get("versionCode")?.asInt ?: 0))
            null
        }
        "POST /v1/leave" -> { queue.remove(c.me().id); null }
        "POST /v1/disconnect" -> c.me().let { me ->
            queue.remove(me.id)
            push(partnerOf(me, c.json.get("opponentUserId")?.asLong, c.s("oppenentToken")), null, PushKeys.disconnect, sender(me))
            null
        }
        else -> throw ApiFailure(Codes.NOT_FOUND, "no endpoint ${c.method} ${c.path}")
    }

    private fun Store.pushText(c: Call, type: String): Any? {
        val me = c.me()
        val message = c.q("message").ifEmpty { throw ApiFailure(Codes.BAD_REQUEST, "empty message") }
        push(partner(c.q("receiveUserId"), null), null, type, sender(me) + (PushKeys.message to message))
        return null
    }
}
