/*
 * Friend request record with user ids, profile info and block, added and sign-out flags.
 */
package com.lordenor.base.model

data class FriendRequest(
    var userId: Long = 0,
    var friendUserId: Long = 0,
    var blocked: Boolean = false,
    var profileUrl: String? = null,
    var nickName: String? = null,
    var added: Boolean = false,
    var isSignOut: Boolean = false
)
