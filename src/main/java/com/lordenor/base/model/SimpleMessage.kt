/*
 * Chat message with a type, a position and optional text; the no-arg constructor leaves the type
 * null and the position 0, while the secondary constructor sets all three.
 */
package com.lordenor.base.model

class SimpleMessage() {
    var chatMessageType: ChatMessageType? = null
    var position: Int = 0
    var text: String? = null

    constructor(
        chatMessageType: ChatMessageType,
        position: Int,
        text: String?
    ) : this() {
        this.chatMessageType = chatMessageType
        this.position = position
        this.text = text
    }

    enum class ChatMessageType {
        Text, Image, Audio, Video
    }
}
