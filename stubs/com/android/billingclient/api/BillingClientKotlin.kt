// Stand-in for the billing-ktx suspend extensions of com.android.billingclient.api (Google Play
// Billing 4 KTX, not served here) and their result classes. The store has no products and no
// purchases: the queries answer OK with empty lists and consuming answers ITEM_NOT_OWNED. They
// return at once without suspending, so runBlocking on the main thread is safe.
package com.android.billingclient.api

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

private fun BillingClient.answer(code: Int, message: String): BillingResult =
    if (isReady) BillingResult(code, message)
    else BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Not connected")

suspend fun BillingClient.queryPurchasesAsync(skuType: String): PurchasesResult =
    PurchasesResult(answer(BillingClient.BillingResponseCode.OK, ""), emptyList())

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    SkuDetailsResult(answer(BillingClient.BillingResponseCode.OK, ""), emptyList())

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    ConsumeResult(answer(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken)
