// Stands in for the app's own servers (the API host of APIService and the match host of MatchAPIService):
// their state, kept in memory, and the rules that change it. StubServer.kt maps HTTP onto it.
package stubserver

import app.net.api.ApiErrorCode
import app.push.PushKeys
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

/** Answered as the JSON body the app reads into com.lordenor.base.model.ApiError. */
class ApiFailure(val status: Int, message: String) : RuntimeException(message)

/** HTTP codes the app leaves open; the ones it tests are app.net.api.ApiErrorCode. */
object Codes {
    const val BAD_REQUEST = 400
    const val NOT_ENOUGH_POINTS = 402
    const val FORBIDDEN = 403
    const val NOT_FOUND = ApiErrorCode.noContent
    const val CONFLICT = 409
    const val OPEN_CHAT_TOPIC_REJECTED = 451 // AbstractOpenChatActivity
    const val OPEN_CHAT_UNAVAILABLE = 503 // AbstractOpenChatActivity
}

class Account(val id: Long, var uuid: String?) {
    var token: String? = null
    var nickName: String? = null
    var gender = "ANYONE"
    var locale: String? = null
    var phoneNum: String? = null
    var point = 0
    var blockCount = 0
    var blocked = false
    var profileUrl: String? = null
    val createdAt = System.currentTimeMillis()
    var lastAccessAt = createdAt
    var friendsListMaxCount = 10
    var chatListMaxCount = 15
    var exposure = true
    var signedOutAt = 0L
    var rejoinAt = 0L
    var languagePassUntil = 0L
    var secureKey: String? = null
    var attendDay = 0
    var lastAttendDate: LocalDate? = null
    var matchesSinceCheck = 0
    var removedPosts = 0
    var lastPostAt = 0L
}

class Edge { var accepted = false }

class Post(val id: Long, val userId: Long, val title: String, val country: String?, val profileUrl: String?,
           val profileId: Long, val locale: String, val createdAt: Long) {
    val reporters = HashSet<Long>()
}

class Waiting(val account: Account, val gender: String, val wants: String, val language: String, val versionCode: Int)

class Media(val bytes: ByteArray, val contentType: String)

class Store {
    private var nextId = 1_000_000_000_000_001L // 16 digits, as the real ids: SecurityHelper takes the id as its AES key
    private var nextPostId = 1L
    val accounts = LinkedHashMap<Long, Account>()
    val edges = HashMap<Pair<Long, Long>, Edge>()          // (me, friend) -> my side
    val requests = HashSet<Pair<Long, Long>>()              // (from, to), not yet accepted
    val posts = java.util.TreeMap<Long, Post>()
    val recoveryCodes = HashMap<String, Long>()
    val queue = LinkedHashMap<Long, Waiting>()
    val reports = ArrayList<Map<String, Any?>>()            // every kind of report, and moderation logs
    val media = HashMap<String, Media>()
    val purchaseChecks = ArrayList<Map<String, Any?>>()
    val sends = ArrayList<Map<String, Any?>>()              // each chat send: kind, sender, stamp, file parts in order
    private val pushes = HashMap<String, ArrayDeque<Map<String, String>>>()
    private val lock = Object()

    fun <T> locked(block: Store.() -> T): T = synchronized(lock) { block() }

    // ---- users

    fun byUuid(uuid: String?): Account? =
        if (uuid.isNullOrEmpty()) null else accounts.values.lastOrNull { it.uuid == uuid && it.signedOutAt == 0L }

    fun me(uuid: String?): Account = (byUuid(uuid) ?: throw ApiFailure(Codes.NOT_FOUND, "unknown user"))
        .also { it.lastAccessAt = System.currentTimeMillis() }

    fun account(id: String?): Account? = id?.toLongOrNull()?.let { accounts[it] }?.takeIf { it.signedOutAt == 0L }

    /** The partner of a chat: by numeric id when given, else by push token. */
    fun partner(id: Any?, token: String?): Account =
        account(id?.toString()?.takeIf { it != "0" })
            ?: accounts.values.lastOrNull { token != null && it.token == token && it.signedOutAt == 0L }
            ?: throw ApiFailure(Codes.NOT_FOUND, "no such partner")

    /** A flagged account chats with the app's own fake partner, whom the server doesn't know: such a send is taken and dropped. */
    fun partnerOf(me: Account, id: Any?, token: String?): Account? =
        if (me.blocked) runCatching { partner(id, token) }.getOrNull() else partner(id, token)

    fun upsertUser(uuid: String, token: String?, locale: String?, gender: String, nickName: String?, phoneNum: String?): Account {
        val now = System.currentTimeMillis()
        val blocker = accounts.values.filter { it.signedOutAt > 0 && it.rejoinAt > now &&
                (it.uuid == uuid || (phoneNum != null && it.phoneNum == phoneNum)) }.maxByOrNull { it.rejoinAt }
        val a = byUuid(uuid) ?: run {
            if (blocker != null) throw ApiFailure(ApiErrorCode.rejoinCode, blocker.rejoinAt.toString())
            Account(nextId++, uuid).also { accounts[it.id] = it }
        }
        if (!token.isNullOrEmpty()) a.token = token
        if (locale != null) a.locale = locale
        a.gender = gender
        if (nickName != null) a.nickName = nickName
        if (phoneNum != null) a.phoneNum = phoneNum
        if (a.nickName == null) a.nickName = "user" + a.id
        a.lastAccessAt = now
        return a
    }

    fun signOut(a: Account, blockDays: Int) {
        a.signedOutAt = System.currentTimeMillis()
        a.rejoinAt = a.signedOutAt + blockDays * DAY
        queue.remove(a.id)
        recoveryCodes.values.removeAll { it == a.id }
    }

    fun issueRecoveryCode(a: Account): String {
        recoveryCodes.values.removeAll { it == a.id }
        var code: String
        do code = UUID.randomUUID().toString().replace("-", "").substring(0, 10).uppercase() while (code in recoveryCodes)
        recoveryCodes[code] = a.id
        return code
    }

    /** Binds the account of [code] to the device [uuid]; the account that device had is left behind. */
    fun recover(code: String?, uuid: String?, token: String?) {
        if (uuid.isNullOrEmpty()) throw ApiFailure(Codes.BAD_REQUEST, "uuid missing")
        val a = recoveryCodes[code?.trim()?.uppercase()]?.let { accounts[it] }
            ?: throw ApiFailure(ApiErrorCode.sessionExpiredCode, "recovery code unknown or used")
        if (a.uuid == uuid) throw ApiFailure(ApiErrorCode.retryCode, "already bound to this device")
        byUuid(uuid)?.uuid = null
        a.uuid = uuid
        if (!token.isNullOrEmpty() && token != "null") a.token = token
        recoveryCodes.remove(code!!.trim().uppercase())
    }

    fun search(me: Account, nickname: String, before: Long): List<Account> =
        accounts.values.filter { it.id != me.id && it.signedOutAt == 0L && it.exposure && it.lastAccessAt < before &&
                it.nickName?.contains(nickname.trim(), ignoreCase = true) == true }
            .sortedByDescending { it.lastAccessAt }.take(PAGE)

    // ---- points

    fun spend(a: Account, points: Int) {
        if (points <= 0) throw ApiFailure(Codes.BAD_REQUEST, "point must be positive")
        if (a.point < points) throw ApiFailure(Codes.NOT_ENOUGH_POINTS, "not enough points")
        a.point -= points
    }

    fun premium(a: Account, type: Int) {
        when (type) {
            1 -> { spend(a, priceOf("CHAT_ROOM_LIST_UPGRADE")); a.chatListMaxCount += UPGRADE_STEP }
            2 -> { spend(a, priceOf("FRIENDS_LIST_UPGRADE")); a.friendsListMaxCount += UPGRADE_STEP }
            else -> throw ApiFailure(Codes.BAD_REQUEST, "unknown premium_type")
        }
    }

    fun buyLanguagePass(a: Account, durationMs: Long) {
        val item = pointProperties.firstOrNull { it.third > 0 && it.third * DAY == durationMs }
            ?: throw ApiFailure(Codes.BAD_REQUEST, "no language pass of that length")
        spend(a, item.second)
        a.languagePassUntil = maxOf(a.languagePassUntil, System.currentTimeMillis()) + durationMs
    }

    fun attend(a: Account, zone: String): Int {
        val today = LocalDate.now(runCatching { ZoneId.of(zone) }.getOrDefault(ZoneId.of("UTC")))
        if (a.lastAttendDate == today) throw ApiFailure(Codes.CONFLICT, "already attended today")
        a.attendDay = if (a.lastAttendDate == today.minusDays(1) && a.attendDay < 7) a.attendDay + 1 else 1
        a.lastAttendDate = today
        val reward = ATTEND_POINT * a.attendDay
        a.point += reward
        return reward
    }

    // ---- friends

    fun requestFriend(me: Account, to: Account) {
        if (me.id == to.id) throw ApiFailure(Codes.BAD_REQUEST, "cannot befriend yourself")
        if (edges[me.id to to.id]?.accepted == true) throw ApiFailure(Codes.CONFLICT, "already friends")
        requests += me.id to to.id
        push(to, null, PushKeys.friend, sender(me))
    }

    fun acceptFriend(me: Account, from: Account) {
        if (!requests.remove(from.id to me.id)) throw ApiFailure(Codes.NOT_FOUND, "no friend request from this user")
        for (a in listOf(me, from)) if (friendsOf(a).size >= a.friendsListMaxCount) throw ApiFailure(Codes.CONFLICT, "friend list full")
        edges.getOrPut(me.id to from.id) { Edge() }.accepted = true
        edges.getOrPut(from.id to me.id) { Edge() }.accepted = true
        push(from, null, PushKeys.friendAccept, sender(me))
        push(me, null, PushKeys.friendAccept, sender(from))
    }

    /**
     * Delete, block and unblock all come here (the app blocks the friend locally): the friendship ends on both sides.
     * A friendship already ended (unblocking a blocked friend) is no error.
     */
    fun deleteFriend(me: Account, friendId: Long) {
        edges.remove(me.id to friendId)
        edges.remove(friendId to me.id)
        requests.remove(friendId to me.id)
    }

    fun friendsOf(a: Account) = edges.filter { it.key.first == a.id && it.value.accepted }

    // ---- open chats

    fun createPost(me: Account, title: String, country: String?, profileUrl: String?, profileId: Long, locale: String): Pair<Post, Int> {
        val now = System.currentTimeMillis()
        if (title.isBlank() || title.length > 100 || URL_LIKE.containsMatchIn(title))
            throw ApiFailure(Codes.OPEN_CHAT_TOPIC_REJECTED, "topic rejected")
        if (now - me.lastPostAt < POST_INTERVAL_MS) throw ApiFailure(Codes.OPEN_CHAT_UNAVAILABLE, "one post per 5 minutes")
        val post = Post(nextPostId++, me.id, title.trim(), country, profileUrl, profileId, locale, now)
        posts[post.id] = post
        me.lastPostAt = now
        val removed = me.removedPosts
        me.removedPosts = 0
        return post to removed
    }

    fun postPage(cursor: Long, locale: String): List<Post> =
        posts.headMap(cursor, false).descendingMap().values.filter { it.locale.equals(locale, true) }.take(PAGE)

    fun reportPost(me: Account, post: Post) {
        post.reporters += me.id
        if (post.reporters.size >= REPORT_INTERCEPT_COUNT) {
            posts.remove(post.id)
            accounts[post.userId]?.let { it.removedPosts++ }
        }
    }

    // ---- match

    /** Queues [w]; when someone waiting fits (each one's wanted gender, same language), both get a connect push. */
    fun connect(w: Waiting): Account? {
        queue.remove(w.account.id)
        w.account.matchesSinceCheck++
        val other = queue.values.firstOrNull { o -> o.account.id != w.account.id && o.language.equals(w.language, true) &&
                (w.wants == "ANYONE" || w.wants == o.gender) && (o.wants == "ANYONE" || o.wants == w.gender) }
        if (other == null) { queue[w.account.id] = w; return null }
        queue.remove(other.account.id)
        for ((to, from) in listOf(w to other, other to w)) {
            push(to.account, null, PushKeys.connect, sender(from.account) + mapOf(PushKeys.gender to from.gender,
                    PushKeys.genderSelected to (to.wants != "ANYONE").toString(), "opVersionCode" to from.versionCode.toString()))
        }
        return other.account
    }

    // ---- pushes (what Firebase would carry to the token)

    fun sender(a: Account): Map<String, String?> = mapOf(PushKeys.userId to a.id.toString(), PushKeys.meToken to a.token,
            PushKeys.nickName to a.nickName, PushKeys.gender to a.gender, PushKeys.profileUrl to a.profileUrl)

    /** Queues a data push for [to] (or, with no account, for [token]). */
    fun push(to: Account?, token: String?, type: String, data: Map<String, String?>) {
        val target = to?.token ?: token ?: return
        val message = HashMap<String, String>()
        for ((k, v) in data) if (v != null) message[k] = v
        message[PushKeys.pushType] = type
        pushes.getOrPut(target) { ArrayDeque() }.add(message)
        lock.notifyAll()
    }

    /** Takes what is queued for [token], waiting up to [waitMs] for the first push. */
    fun pull(token: String, waitMs: Long): List<Map<String, String>> = synchronized(lock) {
        val end = System.currentTimeMillis() + waitMs
        while (pushes[token].isNullOrEmpty() && System.currentTimeMillis() < end) lock.wait(maxOf(1, end - System.currentTimeMillis()))
        val out = pushes.remove(token)?.toList() ?: emptyList()
        out
    }

    fun storeMedia(bytes: ByteArray, contentType: String, fileName: String): String {
        val key = UUID.randomUUID().toString().replace("-", "") + "/" + fileName.replace(Regex("[^A-Za-z0-9._-]"), "_")
        media[key] = Media(bytes, contentType)
        return key
    }

    // ---- settings the server hands out

    /** The event page home opens (GET /v1/properties); none by default. StubServer serves one at /web/event. */
    var popupUrl: String? = null

    val languages = listOf("GLOBAL", "en", "ko", "ja", "zh_TW", "zh_CN", "es", "pt", "fr", "de", "ru", "id", "th", "vi", "tr", "ar")

    /** status, points, days */
    val pointProperties = listOf(Triple("GENDER_SELECT", 10, 0), Triple("LANGUAGE_SELECT_PER_DAY", 80, 1),
            Triple("LANGUAGE_SELECT_PER_7_DAY", 490, 7), Triple("SEND_MESSAGE_FOR_NEW_FRIEND", 10, 0),
            Triple("CHAT_RECONNECT", 35, 0), Triple("FRIENDS_LIST_UPGRADE", 100, 0), Triple("CHAT_ROOM_LIST_UPGRADE", 100, 0))

    /** The StarPlus promotion: off unless set; when on, GET /v1/properties lists it among the events. */
    var starPlus = false

    fun priceOf(status: String) = pointProperties.first { it.first == status }.second

    /** Play products and their points; StarPlus adds a tenth on top. */
    val products = linkedMapOf("point_1000" to 1000, "point_3100" to 3100, "point_5400" to 5400,
            "point_11000" to 11000, "point_29000" to 29000, "point_60000" to 60000)

    fun languagePassActive(a: Account) = a.languagePassUntil > System.currentTimeMillis()

    companion object {
        const val DAY = 86_400_000L
        const val PAGE = 20
        const val UPGRADE_STEP = 5
        const val ATTEND_POINT = 10
        const val POST_INTERVAL_MS = 5 * 60_000L
        const val REPORT_ALERT_COUNT = 7
        const val REPORT_INTERCEPT_COUNT = 10
        const val RANDOM_CODE_COUNT = 10
        const val MIN_VERSION_CODE = 1L
        const val LATEST_VERSION_CODE = 1L
        private val URL_LIKE = Regex("(https?://|www\\.)", RegexOption.IGNORE_CASE)
    }
}
