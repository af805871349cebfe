/*
 * Model for a disconnect that carries the opponent token, a uuid, an optional version code and a
 * numeric opponent id.
 */
package com.lordenor.base.model

class Disconnect(
    var oppenentToken: String?,
    val uuid: String,
    val versionCode: Int?
) : BaseModel() {

    var opponentUserId = 0L

    constructor(oppenentToken: String?, opponentUserIdText: String?, uuid: String, versionCode: Int?) : this(oppenentToken, uuid, versionCode) {
        // Null text gives 0; non-numeric text makes toLong throw NumberFormatException.
        opponentUserId = opponentUserIdText?.toLong() ?: 0L
    }
}
