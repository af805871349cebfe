/*
 * Typing payload carrying both sides' version codes; the secondary constructor also sets
 * opponentUserId, which otherwise stays 0.
 */
package com.lordenor.base.model

class Typing(
    var oppenentToken: String?,
    val opVersionCode: Int,
    val versionCode: Int
) : BaseModel() {
    var opponentUserId: Long = 0
    constructor(
        oppenentToken: String?,
        opponentUserId: Long,
        opVersionCode: Int,
        versionCode: Int
    ) : this(oppenentToken, opVersionCode, versionCode) {
        this.opponentUserId = opponentUserId
    }
}
