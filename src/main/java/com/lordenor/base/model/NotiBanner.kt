/*
 * Holds one notice banner whose type Gson reads from the JSON strings "text" or "image"; id
 * defaults to -1.
 */
package com.lordenor.base.model

import com.google.gson.annotations.SerializedName

data class NotiBanner(var id: Long = -1, var type: BannerType? = null, var contents: String? = null, var link : String? = null) {
    enum class BannerType {
        @SerializedName("text")
        Text,
        @SerializedName("image")
        Image
    }
}
