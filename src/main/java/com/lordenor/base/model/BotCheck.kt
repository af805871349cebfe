/*
 * Bot-check result whose single-argument constructor fills gender with Gender.Anyone's value.
 */
package com.lordenor.base.model

class BotCheck(val gender: String, val isSuccess: Boolean) : BaseModel() {

    constructor(isSuccess: Boolean) :
              this(gender = Gender.Anyone.value,
                   isSuccess = isSuccess)
}
