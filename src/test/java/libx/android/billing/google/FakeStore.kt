/*
 * Extends BillingClient so billing code under test talks to an in-memory store. Each supported
 * call answers its listener synchronously, on the caller's thread, with an OK result; consumption
 * is the exception and uses consumeCode. Tests fill details and purchases by sku type before
 * calling, then read back the launched params and the consumed and acknowledged tokens, each kept
 * in call order.
 */
package libx.android.billing.google

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PriceChangeConfirmationListener
import com.android.billingclient.api.PriceChangeFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

/** Plays the Play Store's part in the tests alone, answering from what a test gives it. */
class FakeStore : BillingClient() {
    /** Details and purchases by sku type. */
    val details = mutableMapOf<String, List<SkuDetails>>()
    val purchases = mutableMapOf<String, List<Purchase>>()
    /**
     * Response code for each consume answer; set it before consuming to make consumption fail.
     */
    var consumeCode = BillingResponseCode.OK
    val launched = mutableListOf<BillingFlowParams>()
    val consumed = mutableListOf<String>()
    val acknowledged = mutableListOf<String>()

    /**
     * Builds a result with only a response code; its debug message is left unset.
     */
    private fun result(code: Int = BillingResponseCode.OK) = BillingResult.newBuilder().setResponseCode(code).build()

    /**
     * Setup finishes at once with OK, before startConnection returns.
     */
    override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(result())

    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        listener.onSkuDetailsResponse(result(), details[params.skuType].orEmpty().filter { it.sku in params.skusList })

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // Records the params and reports OK without showing any flow.
        launched += params
        return result()
    }

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        // The token is recorded even when consumeCode reports a failure.
        consumed += params.purchaseToken
        listener.onConsumeResponse(result(consumeCode), params.purchaseToken)
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        acknowledged += params.purchaseToken
        listener.onAcknowledgePurchaseResponse(result())
    }

    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(result(), purchases[skuType].orEmpty())

    override fun endConnection() {}
    /**
     * Always reports ready and connected, whether or not endConnection was called.
     */
    override fun isReady() = true
    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun isFeatureSupported(feature: String): BillingResult = TODO()
    override fun queryPurchases(skuType: String): Purchase.PurchasesResult = TODO()
    override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) = TODO()
    override fun launchPriceChangeConfirmationFlow(
        activity: Activity, params: PriceChangeFlowParams, listener: PriceChangeConfirmationListener
    ) = TODO()
}
