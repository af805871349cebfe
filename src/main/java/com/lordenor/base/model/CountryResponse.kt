/*
 * Response model holding a string list, an optional nullable list, a default language and a
 * purchase flag.
 */
package com.lordenor.base.model

data class CountryResponse(
    var list: List<String> = emptyList(),
    var me: List<String>? = null,
    var defaultLanguage: String = "EN",
    var purchased: Boolean = false
)
