/*
 * Pairs a point amount with a reason string; the companion holds four named string keys.
 */
package com.lordenor.base.model

data class PointInfo(var point: Int, var reason: String) {


    companion object {
        val TNK: String = "TNK"
        val TAPJOY: String = "TAPJOY"
        val UNITY: String = "UNITY"
        val ALL: String = "ALL"


    }
}
