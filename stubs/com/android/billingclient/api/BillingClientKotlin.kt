// Stand-in for the billing-ktx suspend extensions of com.android.billingclient.api (Google Play
// Billing 4 KTX, not served here) and their result classes. querySkuDetails answers each asked id
// that ends in a number of points ("point_3100") with a SkuDetails titled by that number and priced
// from it, listed by id as this store keeps them; no purchase is ever found (the flow never pays,
// see BillingClient.java), so consuming answers ITEM_NOT_OWNED. They return at once without
// suspending, so runBlocking on the main thread is safe.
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
    SkuDetailsResult(answer(BillingClient.BillingResponseCode.OK, ""), params.skusList.sorted().mapNotNull { id ->
        id.substringAfterLast('_').toIntOrNull()?.let { points ->
            SkuDetails(org.json.JSONObject().put("productId", id).put("type", params.skuType).put("title", "$points points (Die)")
                .put("price", String.format(java.util.Locale.US, "$%.2f", points / 1000.0)).put("description", "$points points").toString())
        }
    })

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    ConsumeResult(answer(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken)
