/*
 * Immutable payload of a first chat message, an image flag and a user id.
 */
package com.lordenor.base.model

class ReportMacro(
    private val chatFirstMessage: String?,
    private val isImageSend: Boolean?,
    private val userId: String
)
