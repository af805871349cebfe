/*
 * Wraps a point total; @JvmOverloads also gives Java callers a no-argument constructor.
 */
package com.lordenor.base.model

data class PointValidationResponse @JvmOverloads constructor(var point: Int = 0)
