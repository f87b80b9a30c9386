/*
 * Turns each callback-based BillingClient operation into a suspending call that runs on the
 * injected dispatcher. The query, purchase, acknowledge and consume calls all go through
 * connectIfNeeded. That check reads the shared ready flag, which only the connection callbacks and
 * close change. Purchase updates from the listener go into a broadcast channel for any number of
 * subscribers, and close shuts both the client connection and that channel.
 */
package libx.android.billing.google

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import libx.android.billing.base.log.Logger
import libx.android.billing.base.log.i
import libx.android.billing.base.log.w
import libx.android.billing.base.utils.JustResult
import kotlin.coroutines.resume

/**
 * Google 通道 SDK 层：对 [BillingClient] 的协程封装。
 *
 * Every call connects first when the client is not ready, and answers with the failing result
 * when it can't.
 */
class GPBilling(
    context: Context,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : PurchasesUpdatedListener {
    companion object {
        private const val TAG = "GPBilling"
    }

    /** Every purchase update the billing client reports. */
    val purchaseUpdatedChannel = BroadcastChannel<Purchase.PurchasesResult>(Channel.BUFFERED)

    /**
     * The client reports purchase updates to this instance; the Billing Library requires pending
     * purchases to be enabled before build succeeds.
     */
    private val client: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * Volatile because billing callbacks and close write it while calls on the dispatcher read it;
     * the private setter keeps all writes inside this class.
     */
    @Volatile
    var ready = false
        private set

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // trySend never suspends, so the billing callback never waits on subscribers; its result
        // is ignored, so an update that a closed channel refuses is dropped.
        purchaseUpdatedChannel.trySend(Purchase.PurchasesResult(billingResult, purchases))
    }

    /**
     * Makes one connection attempt: whichever callback fires first resumes the call, and the
     * isActive checks stop a second resume, which would throw.
     */
    suspend fun connect(): BillingResult = withContext(dispatcher) {
        suspendCancellableCoroutine { continuation ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Only OK marks the client ready; any other code leaves ready false, so the
                    // next call tries again.
                    ready = billingResult.responseCode == BillingResponseCode.OK
                    logger.i(TAG, "connect, code: ${billingResult.responseCode}, ${billingResult.debugMessage}")
                    if (continuation.isActive) continuation.resume(billingResult)
                }

                override fun onBillingServiceDisconnected() {
                    ready = false
                    logger.w(TAG, "billing service disconnected")
                    if (continuation.isActive) {
                        // A disconnect before setup finishes ends the call with
                        // SERVICE_DISCONNECTED; a later disconnect only clears ready, so the next
                        // call reconnects.
                        continuation.resume(billingResult(BillingResponseCode.SERVICE_DISCONNECTED))
                    }
                }
            })
        }
    }

    fun close() {
        ready = false
        client.endConnection()
        // Closing the channel ends every open subscription, and later trySend calls in
        // onPurchasesUpdated fail.
        purchaseUpdatedChannel.close()
    }

    /**
     * For example, queryInAppPurchases("a", "b") asks for details of the two INAPP SKUs "a" and
     * "b".
     */
    suspend fun queryInAppPurchases(vararg sku: String) = querySkuDetails(SkuType.INAPP, sku.toList())

    suspend fun querySubscriptions(vararg sku: String) = querySkuDetails(SkuType.SUBS, sku.toList())

    private suspend fun querySkuDetails(skuType: String, skuList: List<String>): SkuDetailsResult =
        withContext(dispatcher) {
            // Worked case: if ready is false and connect answers BILLING_UNAVAILABLE, that result
            // is returned with a null details list and the query is skipped; an OK connect yields
            // null here and the query goes ahead.
            connectIfNeeded()?.let { return@withContext SkuDetailsResult(it, null) }
            val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
            suspendCancellableCoroutine { continuation ->
                client.querySkuDetailsAsync(params) { billingResult, details ->
                    continuation.resume(SkuDetailsResult(billingResult, details))
                }
            }
        }

    suspend fun processPurchases(skuType: String): JustResult<Purchase.PurchasesResult> =
        withContext(dispatcher) {
            // The elvis branch runs only when no connection failure came back; a failure becomes a
            // PurchasesResult holding that result and a null purchase list.
            val purchasesResult = connectIfNeeded()?.let { Purchase.PurchasesResult(it, null) }
                ?: suspendCancellableCoroutine { continuation ->
                    client.queryPurchasesAsync(skuType) { billingResult, purchases ->
                        continuation.resume(Purchase.PurchasesResult(billingResult, purchases))
                    }
                }
            JustResult<Purchase.PurchasesResult>().also {
                it.data = purchasesResult
                // sdkError and apiError keep their successful defaults, so the returned result's
                // success depends only on this converted Google result.
                it.thirdPartyResult = GoogleBillingResult.from(purchasesResult.billingResult)
            }
        }

    /**
     * Launches the purchase flow; [oldSkuToken], when given, replaces that subscription.
     */
    suspend fun purchase(
        activity: Activity,
        skuDetails: SkuDetails,
        uid: String,
        profileId: String,
        oldSkuToken: String,
        @BillingFlowParams.ProrationMode prorationMode: Int
    ): BillingResult = withContext(dispatcher) {
        connectIfNeeded()?.let { return@withContext it }
        // The account id is always set to uid; the profile id is set only when it is non-empty.
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(uid)
        if (profileId.isNotEmpty()) {
            params.setObfuscatedProfileId(profileId)
        }
        // An empty token means a new purchase, and prorationMode is then not used.
        if (oldSkuToken.isNotEmpty()) {
            params.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(oldSkuToken)
                    .setReplaceSkusProrationMode(prorationMode)
                    .build()
            )
        }
        // This returns the launch result at once; the purchase outcome arrives later through
        // onPurchasesUpdated and the channel.
        client.launchBillingFlow(activity, params.build())
    }

    suspend fun acknowledgePurchase(purchase: Purchase): BillingResult = withContext(dispatcher) {
        connectIfNeeded()?.let { return@withContext it }
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        suspendCancellableCoroutine { continuation ->
            client.acknowledgePurchase(params) { continuation.resume(it) }
        }
    }

    suspend fun consumePurchase(purchase: Purchase): ConsumeResult = withContext(dispatcher) {
        // A connection failure gives a ConsumeResult with a null purchase token.
        connectIfNeeded()?.let { return@withContext ConsumeResult(it, null) }
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        suspendCancellableCoroutine { continuation ->
            client.consumeAsync(params) { billingResult, token ->
                continuation.resume(ConsumeResult(billingResult, token))
            }
        }
    }

    /** Connects when not ready; the failing result when that doesn't work, else null. */
    private suspend fun connectIfNeeded(): BillingResult? =
        if (ready) null else connect().takeIf { it.responseCode != BillingResponseCode.OK }

    /**
     * Builds a result that holds only a response code, which connect uses to end the call on
     * disconnect.
     */
    private fun billingResult(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()
}
