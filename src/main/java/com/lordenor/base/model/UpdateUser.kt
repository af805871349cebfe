/*
 * Carries a user's update fields; gender is the only one without a default, so every caller must
 * supply it.
 */
package com.lordenor.base.model

data class UpdateUser(
        var token: String? = null,
        var uuid: String? = null,
        var locale: String? = null,
        var gender: String,
        var nickName: String? =null,
        var deviceType: Int = 0,
        var phoneNum: String? =null,
        var uid: String? =null,

) {
    /**
     * Passes null for nickName and leaves phoneNum and uid at their null defaults.
     */
    constructor(token: String?, uuid: String?, locale: String?, gender: String, deviceType: Int) :
            this(token, uuid, locale, gender, null, deviceType)
}
