/*
 * Request body carrying a possibly null recovery code.
 */
package com.lordenor.base.model

class RequestRecovery(
    val code: String?
)
