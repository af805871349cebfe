/*
 * Mutable data holder for an attendance day count with its day and total points.
 */
package com.lordenor.base.model

data class AttendanceEvent(
    var attendDay: Int,
    var attendPoint: Int,
    var totalPoint: Int
)
