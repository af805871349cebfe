/*
 * Unchecked exception carrying no message or cause, built only through its no-argument
 * constructor.
 */
package com.lordenor.base.exception

class FriendDAOException : RuntimeException {
    constructor() : super()
}
