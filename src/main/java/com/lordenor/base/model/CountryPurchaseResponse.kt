/*
 * Carries a single point count, which is 0 when none is supplied.
 */
package com.lordenor.base.model

data class CountryPurchaseResponse(
    var point: Int = 0
)
