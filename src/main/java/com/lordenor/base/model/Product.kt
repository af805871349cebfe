/*
 * Holds a single product identifier string with no other data or behavior.
 */
package com.lordenor.base.model

data class Product(var productId: String){
}
