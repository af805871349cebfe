/*
 * Response holder whose nullable flag stays null when no value is set.
 */
package com.lordenor.base.model

class RandomCodeResponse {
    var showRandomCode: Boolean? = null
}
