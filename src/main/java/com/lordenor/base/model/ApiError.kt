/*
 * Immutable error record pairing an HTTP status with a separate numeric code, with CODE_UNKNOWN as
 * -1.
 */
package com.lordenor.base.model

data class ApiError(
    val httpCode: Int,
    val code: Int,
    val message: String?,
    val reason: String? = null
) {
    companion object {
        const val CODE_UNKNOWN = -1
    }
}
