/*
 * Immutable holder for a single recovery code string.
 */
package com.lordenor.base.model

class RecoveryCode(val code: String)
