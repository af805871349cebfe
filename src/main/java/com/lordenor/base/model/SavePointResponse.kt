/*
 * Response holding a point value that is 0 until one is set.
 */
package com.lordenor.base.model

class SavePointResponse {
    var point: Int = 0
}
