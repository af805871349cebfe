/*
 * Holds a user's account state and derives from it an UpdateUser carrying the uuid, locale, gender
 * value and AppConfig.typeId.
 */
package com.lordenor.base.model

import com.google.gson.annotations.SerializedName
import app.ui2.AppConfig

class User {
    var userId: String? = null
    var token: String? = null
    var nickName: String? = null
    var locale: String? = null
    var point = 0
    var countryCode: String? = null
    var blockCount = 0
    var blocked = false

    /**
     * Gson maps each constant to its SerializedName string, so a JSON role of "MANAGER" becomes
     * Manager.
     */
    enum class ROLE {
        @SerializedName("USER")
        User,

        @SerializedName("MANAGER")
        Manager,

        @SerializedName("ADMIN")
        ADMIN,
    }

    var role: ROLE? =null

    var profileUrl: String? = null
    var uuid: String? = null
    var level = 0

    var createdAt: Long = 0
    var lastAccessAt: Long = 0
    var isAdBlock = false
    var gender: Gender = Gender.Anyone
    var deviceType: String? = null
    var friendsListMaxCount = 10
    var chatListMaxCount = 15
    var exposure = true


    /**
     * Builds a new UpdateUser on every read, with token, nickName, phoneNum and uid all null.
     */
    val user: UpdateUser
        get() = UpdateUser(
                null,
                uuid,
                locale,
                gender.value,
                AppConfig.typeId
        )


}
