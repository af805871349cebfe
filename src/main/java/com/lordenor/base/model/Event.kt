package com.lordenor.base.model

import com.google.gson.annotations.SerializedName

data class Event(var type: EventType, var url: String, var expiredAt: Long) {
    /**
     * Unknown carries no SerializedName annotation, unlike Attendance and StarPlus.
     */
    enum class EventType {
        Unknown,
        @SerializedName("Attendance")
        Attendance,
        @SerializedName("StarPlus")
        StarPlus
    }
}
