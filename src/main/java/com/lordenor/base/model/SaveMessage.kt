/*
 * Message payload where a null or empty first message text is replaced with "hi" at construction.
 */
package com.lordenor.base.model

import android.text.TextUtils

class SaveMessage(
    val oppenentToken: String?,
    firstMessageText: String?,
    private val secondMessage: String
) : BaseModel() {
    private val firstMessage: String? = if (TextUtils.isEmpty(firstMessageText)) {
        "hi"
    } else firstMessageText
}
