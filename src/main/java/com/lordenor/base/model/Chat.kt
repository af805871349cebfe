/*
 * Outgoing chat payload addressed by a partner token and, through the second constructor, also a
 * partner user id. Both constructors fill stamp by calling
 * SecurityHelper.buildEncryptedSignature(), so the stamp is set once per instance when it is
 * built.
 */
package com.lordenor.base.model

import app.helpers.SecurityHelper

class Chat {

    var partnerToken: String? = null

    var partnerUserId: String? = null

    var stamp: String? = null

    /**
     * This has no initial value, so Kotlin requires every constructor to assign it.
     */
    var chatMessage: String

    constructor(partnerToken: String?, chatMessage: String) {
        this.partnerToken = partnerToken
        this.chatMessage = chatMessage
        stamp = SecurityHelper.buildEncryptedSignature()
    }

    constructor(partnerToken: String?, partnerUserId: String?, chatMessage: String) {
        this.partnerToken = partnerToken
        this.partnerUserId = partnerUserId
        this.chatMessage = chatMessage
        stamp = SecurityHelper.buildEncryptedSignature()
    }
}
