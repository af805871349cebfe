/*
 * Pairs a numeric client type with a locale string; both fields are mutable.
 */
package com.lordenor.base.model

data class ClientInfo(
    var clientType: Int,
    var locale: String
)
