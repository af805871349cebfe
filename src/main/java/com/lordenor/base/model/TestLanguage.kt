/*
 * Data class pairing a language code with its Locale, compared by both values.
 */
package com.lordenor.base.model

import java.util.Locale

data class TestLanguage(val code: String, val locale: Locale)
