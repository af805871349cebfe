/*
 * Response holding a block day count that defaults to 0.
 */
package com.lordenor.base.model

class SignOutResponse {
    var blockDay: Int = 0
}
