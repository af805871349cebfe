package com.lordenor.base.model

import a6.c_2

data class PointProperty(var point: Int = 0, var status: Status? = null, var day: Int = 0) {

    /**
     * Unknown has no c_2 and falls back to 0 points and 0 days.
     */
    enum class Status {
        Unknown,
        @c_2("GENDER_SELECT")
        GenderSelect,
        @c_2("LANGUAGE_SELECT_PER_DAY")
        LanguageOneDay,
        @c_2("LANGUAGE_SELECT_PER_7_DAY")
        LanguageSevenDay,
        @c_2("SEND_MESSAGE_FOR_NEW_FRIEND")
        SendMessageForNewFriend,
        @c_2("CHAT_RECONNECT")
        ChatReconnect,
        @c_2("FRIENDS_LIST_UPGRADE")
        IncreaseFriend,
        @c_2("CHAT_ROOM_LIST_UPGRADE")
        IncreaseChatRoom
    }

}
