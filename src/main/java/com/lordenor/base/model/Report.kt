/*
 * Report payload about a chat opponent; the secondary constructor also sets opponentUserId, which
 * otherwise stays 0.
 */
package com.lordenor.base.model

class Report(
    var oppenentToken: String?,
    private var countryCode: String,
    private var reportType: Int,
    private var detailMessage: String
) : BaseModel() {
    var opponentUserId: Long = 0
    constructor(
        oppenentToken: String?,
        opponentUserId: Long,
        countryCode: String,
        reportType: Int,
        detailMessage: String
    ) : this(oppenentToken, countryCode, reportType, detailMessage) {
        this.opponentUserId = opponentUserId
    }
}
