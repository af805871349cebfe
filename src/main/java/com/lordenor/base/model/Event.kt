package com.lordenor.base.model

import a6.c_2

data class Event(var type: EventType, var url: String, var expiredAt: Long) {
    /**
     * Unknown carries no c_2 annotation, unlike Attendance and StarPlus.
     */
    enum class EventType {
        Unknown,
        @c_2("Attendance")
        Attendance,
        @c_2("StarPlus")
        StarPlus
    }
}
