package com.lordenor.base.model

import android.net.Uri
import java.util.Date

/**
 * Builds one chat line for display, typed by MessageType and holding text, a remote URL or local
 * image or video URIs. The convenience constructors fill in createdAt with the current time and
 * pass to one of the two full constructors, which differ only in also setting thumbnail.
 */
class ChatMessage {

    enum class MessageType {
        YouText, YouImage, YouVoice, YouVideo, MeText, MeImage, MeVoice, MeVideo, End, Typing
    }

    /**
     * No constructor sets this, so it stays 0 until assigned afterwards.
     */
    var id: Long = 0
    var  messageType: MessageType
    var  createdAt: Date? = null
    var content: String? = null
    var contentUrl: String? = null
    var imageUri: Uri? = null
    var isSentFailed: Boolean = false
    var videoUri: Uri? = null
    var thumbnail: String? = null

    /**
     * Passes seven arguments, so it resolves to the constructor without a thumbnail, leaving both
     * URIs and contentUrl null.
     */
    constructor(messageType: MessageType, content: String, isSentFailed: Boolean) : this(messageType, content, null, null, null, Date(), isSentFailed)

    /**
     * Passes eight arguments to the thumbnail constructor with uri in the fifth place, so it is
     * stored as videoUri and imageUri stays null.
     */
    constructor(messageType: MessageType, uri: Uri?, thumbnail: String, isSentFailed: Boolean) : this(messageType, null, null, null, uri, thumbnail, Date(), isSentFailed)

    /**
     * Seven arguments resolve to the constructor without a thumbnail, with uri in the fourth
     * place, so it becomes imageUri.
     */
    constructor(messageType: MessageType, contentUrl: String?, uri: Uri?, isSentFailed: Boolean) : this(messageType, null, contentUrl, uri, null, Date(), isSentFailed)

    /**
     * Only the type and the current time are set, so all content fields stay null and isSentFailed
     * stays false.
     */
    constructor(messageType: MessageType) {
        this.messageType = messageType
        this.createdAt = Date()
    }

    constructor(messageType: MessageType, content: String?, contentUrl: String?, imageUri: Uri? = null, videoUri : Uri? = null, createdAt: Date?, isSentFailed: Boolean) {
        this.messageType = messageType
        this.content = content
        this.contentUrl = contentUrl
        this.imageUri = imageUri
        this.createdAt = createdAt
        this.isSentFailed = isSentFailed
        this.videoUri = videoUri
    }

    constructor(messageType: MessageType, content: String?, contentUrl: String?, imageUri: Uri? = null, videoUri : Uri? = null, thumbnail: String, createdAt: Date?, isSentFailed: Boolean) {
        this.messageType = messageType
        this.content = content
        this.contentUrl = contentUrl
        this.imageUri = imageUri
        this.createdAt = createdAt
        this.isSentFailed = isSentFailed
        this.videoUri = videoUri
        this.thumbnail = thumbnail
    }
}
