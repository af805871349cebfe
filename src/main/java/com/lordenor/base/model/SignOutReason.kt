/*
 * Pairs a numeric sign-out reason type with its text; ETC_TYPE names one type value.
 */
package com.lordenor.base.model

class SignOutReason(var type: Int, var reasonString: String) {
    companion object {
        val ETC_TYPE = 6
    }
}
