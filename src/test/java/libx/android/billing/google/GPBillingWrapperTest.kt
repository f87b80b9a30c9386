/*
 * Runs GPBillingWrapper under Robolectric on a host without Google Play and checks what its
 * callers see. Each test except the first calls playTheStore, which swaps the billing client for
 * FakeStore through reflection and seeds one in-app and one subscription product. Purchase results
 * are pushed in through update, which calls onPurchasesUpdated directly and drains the main
 * looper. Results reach the test either as return values of onMain calls or as entries in errors
 * and deliveries, which the anonymous delegate fills. A test that needs a delivery must first
 * start a purchase, so that the wrapper holds a pending order to match it to.
 */
package libx.android.billing.google

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.game.friends.android.onMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import libx.android.billing.base.abstraction.ThirdPartyBillingSdkDelegate
import libx.android.billing.base.model.api.DeliverRequest
import libx.android.billing.base.model.api.ExtraData
import libx.android.billing.base.model.api.Goods
import libx.android.billing.base.model.api.GoodsKind
import libx.android.billing.base.model.api.QueryPurchasesMode
import libx.android.billing.base.model.sdk.JustSDKError
import libx.android.billing.base.utils.JustResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GPBillingWrapperTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val scope = CoroutineScope(Job())
    /**
     * Filled only by the delegate. JUnit builds a new test instance per test method, so these
     * lists start empty in every test.
     */
    private val errors = mutableListOf<JustResult<Any>>()
    /**
     * The onDelivered lambda is kept, not run, so a test decides when consume or acknowledge
     * happens.
     */
    private val deliveries = mutableListOf<Pair<JustResult<DeliverRequest>, suspend () -> Unit>>()
    private val delegate = object : ThirdPartyBillingSdkDelegate {
        override fun onPurchasesError(result: JustResult<Any>) {
            errors += result
        }

        override fun onRequestDelivery(result: JustResult<DeliverRequest>, onDelivered: suspend () -> Unit) {
            deliveries += result to onDelivered
        }
    }
    /**
     * Built before playTheStore runs, so the wrapper starts out with whatever client it made
     * itself.
     */
    private val wrapper = GPBillingWrapper.Builder(activity).scope(scope).delegate(delegate).build()
    private val store = FakeStore()

    /**
     * Kept as one product of each type: gem is in-app and vip is a subscription. Both are priced
     * in EUR, which is what currencyCode reports once details are loaded.
     */
    private val gem = SkuDetails("""{"productId":"gem","type":"inapp","price":"€1.99","price_amount_micros":1990000,"price_currency_code":"EUR"}""")
    private val vip = SkuDetails("""{"productId":"vip","type":"subs","price":"€4.99","price_amount_micros":4990000,"price_currency_code":"EUR"}""")

    @After
    fun release() {
        // The wrapper is released while its scope is still active; the scope is cancelled
        // afterwards.
        wrapper.release()
        scope.cancel()
    }

    /** The tests' store takes the place of Google Play's, which this host lacks. */
    private fun playTheStore() {
        // The field is looked up by its declared name. If that name changes, this throws
        // NoSuchFieldException and every store test fails.
        GPBilling::class.java.getDeclaredField("client").apply { isAccessible = true }.set(wrapper.billing, store)
        store.details[SkuType.INAPP] = listOf(gem)
        store.details[SkuType.SUBS] = listOf(vip)
    }

    /**
     * With the defaults, token t1 gives order id GPA.t1, state 0 and signature sig-t1, as the
     * delivery in the purchase test expects.
     */
    private fun purchase(sku: String, token: String, state: Int = 0, orderId: String = "GPA.$token") = Purchase(
        """{"orderId":"$orderId","productId":"$sku","purchaseToken":"$token","purchaseState":$state,"acknowledged":false}""", "sig-$token"
    )

    private fun update(code: Int, vararg purchases: Purchase) {
        // An update without purchases passes null, not an empty list. Idling the main looper lets
        // work posted by the callback finish before the test asserts.
        wrapper.billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), purchases.toMutableList().ifEmpty { null })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun startPurchase(orderId: String, sku: String) =
        onMain { wrapper.startPurchaseFlow(activity, orderId, sku, "uid-1", "", 0) }

    @Test
    fun withoutAStoreEveryCallAnswersUnpaid() {
        assertEquals(JustSDKError.vendorSDKNotReady, onMain { wrapper.isReady(null) }.sdkError)
        // Play services are not on this host: the prompt GoogleApiAvailability makes fails at once.
        assertEquals(JustSDKError.vendorSDKNotReady, onMain { wrapper.isReady(activity) }.sdkError)
        val goods = listOf(Goods("gem"))
        val details = onMain { wrapper.updateGoodsDetails(GoodsKind.CONSUMABLE, goods) }
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, details.thirdPartyResult.code)
        // A failed details query leaves the goods as they were.
        assertEquals(Goods("gem"), goods[0])
        val purchase = startPurchase("o1", "gem")
        assertFalse(purchase.success)
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, purchase.thirdPartyResult.code)
        assertEquals(emptyList<Any>(), onMain { wrapper.queryPurchases(QueryPurchasesMode.ALL) }.data)
        // With no product details ever loaded, currencyCode answers USD.
        assertEquals("USD", wrapper.currencyCode)
    }

    @Test
    fun productsFillTheDetailsAndTheGoods() {
        playTheStore()
        assertEquals(JustSDKError.ok, onMain { wrapper.isReady(null) }.sdkError)
        val goods = listOf(Goods("gem"), Goods("other"))
        assertTrue(onMain { wrapper.updateGoodsDetails(GoodsKind.CONSUMABLE, goods) }.success)
        // Only gem gets a price and a micros amount, because the store has no details for other.
        assertEquals(listOf(Goods("gem", "€1.99", 1990000), Goods("other")), goods)
        assertEquals(listOf(vip), onMain { wrapper.querySubscriptionProducts(listOf("vip")) }.data)
        assertEquals("EUR", wrapper.currencyCode)
    }

    @Test
    fun purchaseFetchesMissingDetailsAndLaunchesTheFlow() {
        playTheStore()
        val launched = startPurchase("o1", "vip")
        assertTrue(launched.success)
        assertEquals("o1", launched.context.orderId)
        assertEquals(1, store.launched.size)

        // An unknown SKU fails before the flow is launched, so the launch count stays at 1.
        val missing = startPurchase("o2", "none")
        assertEquals(JustSDKError.goodsDetailUnavailable, missing.sdkError)
        assertEquals(1, store.launched.size)
    }

    @Test
    fun purchasedUpdatesAreDeliveredThenConsumedOrAcknowledged() {
        playTheStore()
        startPurchase("o1", "gem")
        startPurchase("o2", "vip")
        // An update with state 4 produces no delivery; only the later update with the default
        // state does.
        update(BillingResponseCode.OK, purchase("gem", "t1", state = 4))
        assertTrue(deliveries.isEmpty())

        val paid = purchase("gem", "t1")
        update(BillingResponseCode.OK, paid)
        // Matched to o1 because the purchased SKU is gem, even though o2 was started later.
        val (gemDelivery, consume) = deliveries.single()
        assertEquals("o1", gemDelivery.context.orderId)
        assertEquals(DeliverRequest("o1", paid.originalJson, "sig-t1", "GPA.t1", 2L, ExtraData("EUR", "€1.99")), gemDelivery.data)
        onMain { consume() }
        assertEquals(listOf("t1"), store.consumed)

        update(BillingResponseCode.OK, purchase("vip", "t2"))
        assertEquals("o2", deliveries[1].first.context.orderId)
        onMain { deliveries[1].second() }
        assertEquals(listOf("t2"), store.acknowledged)

        // Both orders have left the pending list.
        update(BillingResponseCode.OK, paid)
        assertEquals("", deliveries[2].first.data!!.orderId)
    }

    @Test
    fun aCancelledPurchaseReportsItsOrderWhichLeavesThePendingList() {
        playTheStore()
        startPurchase("o1", "gem")
        // A cancel with no purchases is still reported as an error for the pending order o1.
        update(BillingResponseCode.USER_CANCELED)
        assertEquals("o1", errors.single().context.orderId)
        assertEquals(BillingResponseCode.USER_CANCELED, errors.single().thirdPartyResult.code)

        startPurchase("o2", "gem")
        update(BillingResponseCode.OK, purchase("gem", "t2"))
        // The delivery goes to o2, not o1, because the cancel removed o1 from the pending list.
        assertEquals("o2", deliveries.single().first.context.orderId)
    }

    @Test
    fun aFailedConsumeKeepsTheOrderPending() {
        playTheStore()
        startPurchase("o1", "gem")
        // The consume fails, so o1 stays pending.
        store.consumeCode = BillingResponseCode.ERROR
        update(BillingResponseCode.OK, purchase("gem", "t1"))
        onMain { deliveries[0].second() }

        // An error update then reports o1 again, which shows the order was not removed.
        update(BillingResponseCode.ERROR, purchase("gem", "t1"))
        assertEquals("o1", errors.single().context.orderId)
    }

    @Test
    fun queryPurchasesWrapsTheListsOfItsMode() {
        playTheStore()
        store.purchases[SkuType.INAPP] = listOf(purchase("gem", "t1"))
        store.purchases[SkuType.SUBS] = listOf(purchase("vip", "t2"))
        fun tokens(mode: QueryPurchasesMode) =
            onMain { wrapper.queryPurchases(mode) }.data!!.map { (it as GoogleQueryPurchaseWrapper).purchase.purchaseToken }
        assertEquals(listOf("t1"), tokens(QueryPurchasesMode.IAP))
        assertEquals(listOf("t2"), tokens(QueryPurchasesMode.SUBS))
        // ALL lists in-app purchases before subscriptions.
        assertEquals(listOf("t1", "t2"), tokens(QueryPurchasesMode.ALL))
    }
}
