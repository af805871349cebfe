/*
 * Describes a device and user, storing both Gender arguments as their string values rather than as
 * enums.
 */
package com.lordenor.base.model

class UserInfo(
        val uuid: String,
        val deviceType: Int,
        val versionCode: Int,
        val countryCode: String?,
        gender: Gender,
        selectedGender: Gender) : BaseModel() {
    val gender: String = gender.value
    val selectGender: String = selectedGender.value
}
