/*
 * Holds one point rule: the status it applies to, its point amount and a day count, with Gson
 * mapping the uppercase JSON names onto Status constants. A missing status stays null, so
 * PointProperties never matches it to any non-null status.
 */
package com.lordenor.base.model

import com.google.gson.annotations.SerializedName

data class PointProperty(var point: Int = 0, var status: Status? = null, var day: Int = 0) {

    /**
     * Unknown has no SerializedName and falls back to 0 points and 0 days.
     */
    enum class Status {
        Unknown,
        @SerializedName("GENDER_SELECT")
        GenderSelect,
        @SerializedName("LANGUAGE_SELECT_PER_DAY")
        LanguageOneDay,
        @SerializedName("LANGUAGE_SELECT_PER_7_DAY")
        LanguageSevenDay,
        @SerializedName("SEND_MESSAGE_FOR_NEW_FRIEND")
        SendMessageForNewFriend,
        @SerializedName("CHAT_RECONNECT")
        ChatReconnect,
        @SerializedName("FRIENDS_LIST_UPGRADE")
        IncreaseFriend,
        @SerializedName("CHAT_ROOM_LIST_UPGRADE")
        IncreaseChatRoom
    }

}
