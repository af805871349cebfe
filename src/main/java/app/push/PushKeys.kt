/*
 * Holds the strings PushMessageHandler uses to read push payloads. The values from connect through
 * chatReconnect are compared against the pushType entry to pick a handler, and from userId on they
 * are keys looked up in the data map. Each @get:JvmName repeats the default getter name, so Java
 * callers see getPushType-style accessors.
 */
package app.push

object PushKeys {

    @get:JvmName("getPushType")
    val pushType = "pushType"

    /**
     * Matching against payloads is exact and case-sensitive, so a property can be renamed in
     * Kotlin, but its string value must stay as the payload spells it.
     */
    @get:JvmName("getConnect")
    val connect = "connect"

    @get:JvmName("getDisconnect")
    val disconnect = "disconnect"

    @get:JvmName("getChat")
    val chat = "chat"

    @get:JvmName("getNotice")
    val notice = "notice"

    @get:JvmName("getImage")
    val image = "image"

    @get:JvmName("getAudio")
    val audio = "audio"

    @get:JvmName("getVideo")
    val video = "video"

    @get:JvmName("getTyping")
    val typing = "typing"

    @get:JvmName("getFriend")
    val friend = "friend"

    @get:JvmName("getFriendAccept")
    val friendAccept = "friendAccept"

    @get:JvmName("getCreateOpenChatMessage")
    val createOpenChatMessage = "createOpenChatMessage"

    @get:JvmName("getNicknameSearchMessage")
    val nicknameSearchMessage = "nicknameSearchMessage"

    @get:JvmName("getChatReconnect")
    val chatReconnect = "chatReconnect"

    @get:JvmName("getUserId")
    val userId = "userId"

    @get:JvmName("getMeToken")
    val meToken = "meToken"

    @get:JvmName("getGenderSelected")
    val genderSelected = "genderSelected"

    @get:JvmName("getNickName")
    val nickName = "nickName"

    @get:JvmName("getProfileUrl")
    val profileUrl = "profileUrl"

    @get:JvmName("getMessage")
    val message = "message"

    @get:JvmName("getImageUrl")
    val imageUrl = "imageUrl"

    @get:JvmName("getAudioUrl")
    val audioUrl = "audioUrl"

    @get:JvmName("getVideoUrl")
    val videoUrl = "videoUrl"

    @get:JvmName("getThumbnailUrl")
    val thumbnailUrl = "thumbnailUrl"

    @get:JvmName("getGender")
    val gender = "gender"
}
