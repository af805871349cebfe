/*
 * Mutable pair of a message text and an integer count.
 */
package com.lordenor.base.model

class SaveFirstMessage(
    var message: String,
    var count: Int
)
