/*
 * Wraps a Play Billing result as the library's third party result, and renders a purchases query
 * result as one readable line with its code, debug message and purchase list.
 */
package libx.android.billing.google

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import libx.android.billing.base.utils.ThirdPartyResult

/**
 * Google's [BillingResult] as a third party result; BillingResponseCode.OK (0) is success.
 */
class GoogleBillingResult(code: Int, message: String) : ThirdPartyResult(code, message) {
    companion object {
        /**
         * Copies only the response code and the debug message from the billing result.
         */
        fun from(result: BillingResult) = GoogleBillingResult(result.responseCode, result.debugMessage)
    }
}

fun Purchase.PurchasesResult.stringify() =
    "PurchasesResult(code=${billingResult.responseCode}, message=${billingResult.debugMessage}, purchases=$purchasesList)"
