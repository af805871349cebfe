package com.lordenor.base.model

import a6.c_2

/**
 * Defaults make a no-argument NotiBanner possible: id is -1 and type is null.
 */
data class NotiBanner(var id: Long = -1, var type: BannerType? = null, var contents: String? = null, var link : String? = null) {
    enum class BannerType {
        @c_2("text")
        Text,
        @c_2("image")
        Image
    }
}
