/*
 * Mutable data holder for an open chat's title, country, profile id and optional profile URL and
 * locale.
 */
package com.lordenor.base.model

data class AddOpenChat (
    var title: String,
    var country: String,
    var profileUrl: String?,
    var profileId: Int,
    var locale: String?
)
