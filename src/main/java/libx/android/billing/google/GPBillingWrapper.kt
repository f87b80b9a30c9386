/*
 * Wraps a lower-level GPBilling client into the app's third-party billing interface and tracks
 * each purchase from launch through delivery to consume or acknowledge. The Builder creates the
 * client and starts a coroutine that feeds its purchase-update channel into onPurchasesUpdated.
 * startPurchaseFlow records an OrderContext with a blank token in pendingOrders. A later PENDING
 * update or requestDelivery binds the Play purchaseToken to that entry, and consume, acknowledge
 * or an error update removes it. SkuDetails fetched by the query methods are cached in
 * skuDetailsMap, which drives both currency resolution and the delivery branch a purchase takes.
 * Because billing is lateinit and set only in build(), build() must run before any call that
 * touches billing.
 */
package libx.android.billing.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import libx.android.billing.base.abstraction.IAbstractThirdPartyBillingSdk
import libx.android.billing.base.abstraction.ICurrencyCodeProvider
import libx.android.billing.base.abstraction.IQueryPurchaseWrapper
import libx.android.billing.base.abstraction.ThirdPartyBillingSdkDelegate
import libx.android.billing.base.log.ConsoleLogger
import libx.android.billing.base.log.Logger
import libx.android.billing.base.log.e
import libx.android.billing.base.log.i
import libx.android.billing.base.log.w
import libx.android.billing.base.log.logger as globalLogger
import libx.android.billing.base.model.api.DeliverRequest
import libx.android.billing.base.model.api.ExtraData
import libx.android.billing.base.model.api.Goods
import libx.android.billing.base.model.api.GoodsKind
import libx.android.billing.base.model.api.QueryPurchasesMode
import libx.android.billing.base.model.sdk.JustSDKError
import libx.android.billing.base.utils.JustResult
import java.util.Collections

/**
 * Google 通道封装 - 主入口类
 *
 * 基于 SDK 层的 [libx.android.billing.google.GPBilling] 构建，主要是用来进一步完善业务流程，
 * 对于调用方更易使用。
 */
class GPBillingWrapper : ICurrencyCodeProvider, IAbstractThirdPartyBillingSdk {
    /**
     * Links one app order id to the SKU bought and, once known, the Play purchaseToken. The fields
     * are var so an entry can be bound in place while it sits in pendingOrders. A blank
     * purchaseToken marks an order that no Play purchase has been matched to yet.
     */
    private data class OrderContext(var sku: String, var orderId: String, var purchaseToken: String)
    /**
     * 外部使用时必须调用的附加配置
     *
     * @property context `activity` or `application context`
     * @property scope 协程上下文，缺省使用 [GlobalScope]
     * @property dispatcher 调度线程
     * @property delegate 各事件回调代理
     */
    data class Builder(
        var context: Context,
        var scope: CoroutineScope = GlobalScope,
        var delegate: ThirdPartyBillingSdkDelegate? = null,
        var logger: Logger = ConsoleLogger(),
        var dispatcher: CoroutineDispatcher = Dispatchers.Main,
    ) {
        /**
         * Each setter returns this same Builder through apply, so calls can be chained before
         * build().
         */
        fun context(context: Context) = apply { this.context = context }

        fun scope(scope: CoroutineScope) = apply { this.scope = scope }

        fun delegate(delegate: ThirdPartyBillingSdkDelegate?) = apply { this.delegate = delegate }

        fun dispatcher(dispatcher: CoroutineDispatcher) = apply { this.dispatcher = dispatcher }

        fun logger(logger: Logger) = apply { this.logger = logger }

        /**
         * Each call makes a new wrapper with its own GPBilling and its own listening coroutine, so
         * calling build() twice gives two independent listeners.
         */
        fun build(): GPBillingWrapper {
            val wrapper = GPBillingWrapper()
            wrapper.logger = logger
            wrapper.delegate = delegate
            wrapper.dispatcher = dispatcher
            // The client is given the wrapper's logger and dispatcher, so it has to be created
            // after those two assignments or it would get the defaults.
            wrapper.billing = GPBilling(context, wrapper.logger, wrapper.dispatcher)

            // 监听购买回调
            val purchaseUpdateChannel = wrapper.billing.purchaseUpdatedChannel.openSubscription()
            // The subscription is opened before launching, so updates sent before this coroutine
            // starts are already held by it. The loop runs on the configured dispatcher inside the
            // caller-supplied scope, and cancelling that scope stops the listening.
            scope.launch(wrapper.dispatcher, CoroutineStart.DEFAULT) {
                logger.i(TAG, "开始监听 purchasesUpdated 事件")
                //  todo:
                // 退出的时候需要序列化缓存这个订单队列，下次启动必须要将订单状态作为首要信息同步至服务器
                while (purchaseUpdateChannel.isClosedForReceive.not()) {
                    // receiveCatching suspends until an element arrives or the channel closes, and
                    // it returns a ChannelResult instead of throwing on close.
                    val received = purchaseUpdateChannel.receiveCatching()
                    if (received.isSuccess) {
                        val purchaseResult = received.getOrNull()
                        if (purchaseResult != null) {
                            logger.i(TAG, "channel, receive purchasesUpdated, ${purchaseResult.stringify()}")
                            // Each update is handled to the end, including any suspending queries,
                            // before the next one is received, so updates are processed one at a
                            // time in arrival order.
                            wrapper.onPurchasesUpdated(purchaseResult)
                        }
                    } else if (received.isFailure) {
                        val cause = received.exceptionOrNull()
                        if (cause != null) {
                            logger.e(TAG, "channel recv failure: ${cause.localizedMessage}")
                        } else {
                            logger.w(TAG, "channel failure without exception")
                        }
                    } else if (received.isClosed) {
                        logger.w(TAG, "channel closed")
                        cancel()
                    } else {
                        logger.w(TAG, "recv unknown channel state")
                    }
                }
            }
            return wrapper
        }

    }

    companion object {
        /**
         * Fallback returned by currencyCode when no cached SkuDetails supplies a non-blank code.
         */
        const val defaultCurrencyCode = "USD"
        private const val TAG = "GPBWrapper"
        /**
         * Cap on pendingOrders; once the list reaches this size, startPurchaseFlow stops recording
         * new orders.
         */
        private const val PENDING_ORDER_LIST_SIZE = 65535
    }

    //region property
    lateinit var billing: GPBilling

    /**
     * Replaced by the Builder's logger in build(). The acknowledge and consume paths log through
     * the global logger instead of this one.
     */
    private var logger: Logger = ConsoleLogger()

    /**
     * Cache keyed by SKU and filled only by the INAPP and SUBS query methods; a later query for
     * the same SKU overwrites its entry.
     */
    private val skuDetailsMap = HashMap<String, SkuDetails>()

    //  确认订单后会从这个列表中移除
    private val pendingOrders = Collections.synchronizedList(mutableListOf<OrderContext>())

    /**
     * Receives the error and delivery-request events; while it is null, those events are dropped.
     */
    private var delegate: ThirdPartyBillingSdkDelegate? = null

    /**
     * Most suspend methods here switch to this dispatcher through withContext, and the listening
     * coroutine started in build() runs on it as well.
     */
    private var dispatcher: CoroutineDispatcher = Dispatchers.Main

    private fun resolveCurrencyCode(): String {
        // The code is taken from whichever key the HashMap iterates first, so when several
        // currencies are cached the choice follows hash order. An empty map makes first() throw
        // NoSuchElementException, and a blank code becomes null through takeIf. runCatching and
        // the elvis turn both cases into "USD".
        return kotlin.runCatching {
            // 将第一个 SkuDetails 的 priceCurrencyCode 作为购买的结果币种
            skuDetailsMap.keys.first()
                .let { skuDetailsMap[it]!!.priceCurrencyCode }
                .takeIf { it.isNotBlank() }
        }.getOrNull() ?: defaultCurrencyCode
    }
    //endregion

    //region OnPurchaseFinished:

    private suspend fun onPurchasesUpdated(updated: Purchase.PurchasesResult) {
        // 处理购买失败的回调
        if (updated.billingResult.responseCode != BillingResponseCode.OK) {
            // Any non-OK response is treated as a failed flow. One pending order per matched
            // purchase is closed and reported through onPurchasesError, and no purchase in this
            // update is delivered, even if the list is non-empty.
            logger.w(TAG, "onPurchasesUpdated, ${updated.stringify()}")
            // If no pending order matches below, the context fields stay as JustResult created
            // them, and the error is reported without an orderId or sku.
            val finishResult = JustResult<Any>()
            // 购买不完整的可能情况：用户拒绝支付、支付异常、支付失败、 Billing Client 连接异常
            // 1) 从 OrderContext List 中寻找到第一个可用的 orderId, 设置到订单号
            // 2) 设置 SDK 错误码
            // 3) 设置 ThirdParty 错误
            // 4) 回调到上层等待重试
            if (updated.purchasesList.isNullOrEmpty()) {
                // 拿不到 purchaseToken 时直接处理第一个订单并回调结果，
                // 即使拿到的订单不是正确的订单，在主动支付时上层应该检测到有需要处理的缓存订单，从而进行兼容处理
                pendingOrders.run {
                    // With no purchases there is no token to match, so the oldest order that never
                    // received a token is taken. For example, with [A(token t1), B(blank),
                    // C(blank)], only B is removed and reported.
                    val iter = listIterator()
                    while (iter.hasNext()) {
                        val orderContext = iter.next()
                        // 当前拿不到 purchase 时，查找第一个未存缓存的订单号
                        if (orderContext.purchaseToken.isBlank()) {
                            finishResult.context.orderId = orderContext.orderId
                            finishResult.context.sku = orderContext.sku
                            // 只操作一个订单后就终止，当前没办法可以确认是哪个具体的订单出现异常，
                            // 可以考虑将 billing 返回码对应的提示语直接反馈给用户
                            iter.remove()
                            break
                        }
                    }
                }
            } else {
                // Each purchase removes at most one order that has its exact token. When several
                // purchases match, the context keeps the last match, because each match overwrites
                // the one before.
                updated.purchasesList?.forEach { purchase ->
                    // 移除对应的 pending 订单号，并将结果反馈给上层进行播报
                    pendingOrders.listIterator().run {
                        while (hasNext()) {
                            val orderContext = next()
                            if (orderContext.purchaseToken == purchase.purchaseToken) {
                                finishResult.context.orderId = orderContext.orderId
                                finishResult.context.sku = orderContext.sku
                                remove()
                                break
                            }
                        }
                    }
                }
            }
            // The raw PurchasesResult is attached so the delegate can inspect the response code
            // and any purchases it holds.
            finishResult.thirdPartyResult = GoogleBillingResult.from(updated.billingResult)
            finishResult.data = updated
            delegate?.onPurchasesError(finishResult)
            return
        }
        // 处理单个订单多个商品的情况
        val purchases = updated.purchasesList ?: emptyList()
        // The label lets return@purchases move on to the next purchase instead of leaving
        // onPurchasesUpdated.
        purchases.forEach purchases@{ purchase ->
            // 不处理已经被 acknowledge 的订单
            if (purchase.isAcknowledged) {
                logger.i(TAG, "onPurchasesUpdated, ignore acknowledged purchase, $purchase")
                return@purchases
            }
            // Only PURCHASED falls through to delivery; every other state ends the handling of
            // this purchase here.
            when (purchase.purchaseState) {
                PurchaseState.UNSPECIFIED_STATE -> {
                    logger.w(TAG, "onPurchasesUpdated, ignore purchase in unspecified state, $purchase")
                    return@purchases
                }
                PurchaseState.PENDING -> {
                    logger.i(TAG, "onPurchasesUpdated, ignore pending purchase, $purchase")
                    // A pending purchase is not delivered, but its token is bound to the first
                    // blank-token order for each of its SKUs. The later PURCHASED update can then
                    // be matched by token in requestDelivery.
                    purchase.skus.forEach { sku ->
                        // 仅当 purchaseToken 为空时初始化，不能每次通知回调都用最新的,
                        // 当前一个旧 token 对应的 pending orderId 未被清理时，则永远不用覆写
                        for (orderContext in pendingOrders.toMutableList()) {
                            // The loop walks a snapshot copy of the list. The OrderContext objects
                            // themselves are shared, so setting purchaseToken changes the entry
                            // inside pendingOrders.
                            if (orderContext.sku == sku && orderContext.purchaseToken.isBlank()) {
                                orderContext.purchaseToken = purchase.purchaseToken
                                break
                            }
                        }
                    }
                    return@purchases
                }
                PurchaseState.PURCHASED -> {
                    logger.i(TAG, "onPurchasesUpdated, 处理已成功的购买, $purchase")
                }
                else -> return@purchases
            }
            // For each SKU without cached details, the INAPP query runs first and the SUBS query
            // runs only if the cache still lacks the SKU. Their return values are ignored; only
            // their effect on skuDetailsMap matters.
            purchase.skus.forEach { sku ->
                if (!skuDetailsMap.containsKey(sku)) {
                    // 缺失了购买的商品信息，切优先从 inapp 商品类型中拉取，然后才是 subscription
                    logger.w(TAG, "onPurchasesUpdated, 未能找到对应商品信息, $sku")
                    queryInAppProduct(sku)
                    if (!skuDetailsMap.containsKey(sku)) {
                        logger.w(TAG, "onPurchasesUpdated, 未能在 INAPP 商品类型中找到对应信息")
                        querySubscriptionProduct(sku)
                        if (!skuDetailsMap.containsKey(sku)) {
                            logger.w(TAG, "onPurchasesUpdated, 未能在 SUBS 商品类型中找到对应信息")
                        }
                    }
                }
                // Still called when both lookups failed; dispatchPurchase then logs the SKU and
                // drops it.
                dispatchPurchase(purchase, sku)
            }
        }
    }
    //endregion

    //region purchase:
    private fun dispatchPurchase(purchase: Purchase, sku: String) {
        // Routes by the cached SkuDetails type. INAPP always goes to delivery, SUBS goes only
        // while the purchase is unacknowledged, and a missing entry or any other type is only
        // logged.
        when (val details = skuDetailsMap[sku]) {
            null -> logger.e(TAG, "onPurchasesUpdated, 未能找到对应商品信息, $sku, abort")
            else -> when (details.type) {
                SkuType.INAPP -> requestDelivery(purchase, details, SkuType.INAPP)
                SkuType.SUBS -> {
                    if (purchase.isAcknowledged) {
                        logger.i(TAG, "onPurchasesUpdated, 订阅支付已被 acknowledged, $details, abort")
                    } else {
                        requestDelivery(purchase, details, SkuType.SUBS)
                    }
                }
                else -> logger.e(TAG, "onPurchasesUpdated, 未知的商品类型, $details, abort")
            }

        }
    }

    //region deliver:
    private fun requestDelivery(purchase: Purchase, details: SkuDetails, skuType: String) {
        // The app orderId is resolved in two steps. First comes an exact purchaseToken match.
        // Failing that, the first blank-token order with the same SKU is taken and bound to this
        // token, so that consume or acknowledge can find it later.
        logger.w(TAG, "requestDelivery, 请求发货: type:$skuType, purchase:$purchase, details:$details")
        var orderId: String? = null
        for (context in pendingOrders) {
            // 将 purchaseToken 与 orderId 作为 pairs
            if (context.purchaseToken.isBlank().not() && context.purchaseToken == purchase.purchaseToken) {
                orderId = context.orderId
                logger.w(TAG, "requestDelivery, 找到可用的 pending 订单号, context:$context")
                break
            }
        }
        // For example, an order placed for sku X that never saw a PENDING update still has a blank
        // token, so the first PURCHASED update for X claims it here.
        if (orderId.isNullOrBlank()) {
            // 找不到对应的 purchaseToken 则找一个同样 sku 的单号
            logger.w(TAG, "requestDelivery, 未找到可用的 pending 订单号, 开始查找同类 sku 订单号")
            // Matches on details.sku, the SKU of the cached SkuDetails that dispatchPurchase
            // looked up by the purchase's own SKU.
            pendingOrders.find { it.purchaseToken.isBlank() && it.sku == details.sku }?.let {
                orderId = it.orderId
                it.purchaseToken = purchase.purchaseToken
                logger.w(TAG, "requestDelivery, 找到可用的普通订单号, context:$it")
            }
        }
        // 尝试在上层发货的时候，由上层去校验
        if (orderId.isNullOrBlank()) {
            // Delivery is still requested with no orderId. The result context then carries null,
            // while the DeliverRequest gets an empty string.
            logger.w(TAG, "requestDelivery, 无法找到可用订单号, 应用可能经过了重启操作, 或是设备变更")
        }
        // 调用 deliver 后的 response 回调结果会进行清除
        delegate?.onRequestDelivery(
            JustResult<DeliverRequest>().apply {
                context.sku = details.sku
                context.orderId = orderId
                // Bundles the resolved orderId, the purchase's signed JSON and signature, Play's
                // own orderId, this channel's id, and the currency together with the formatted
                // price from the cached details.
                data = DeliverRequest(
                    orderId ?: "", // 传个空的去校验，很大机率校验失败，但至少有个链接后下次端启动能用 purchaseToken 走兼容流程
                    purchase.originalJson,
                    purchase.signature,
                    purchase.orderId,
                    channelId,
                    ExtraData(currencyCode, details.price)
                )
            }
        ) {
            // 只有发货成功后，才需要 [ 确认订单 / 消费 ]，如若确认发货失败，则等待刷单
            if (skuType == SkuType.INAPP) {
                // 只有一次性商品才需要 Consume
                consume(purchase)
            } else if (skuType == SkuType.SUBS) {
                // 只有订阅类商品需要 acknowledge
                // 通过任意商品购买即为激活了订阅，涉及后续订阅到期会自动续订，需要额外处理
                acknowledge(purchase)
            }
        }
    }
    //endregion
    //endregion

    //region Acknowledge Purchase and
    suspend fun acknowledge(purchase: Purchase) =
        withContext(dispatcher) {
            // Acknowledges with Play first, then walks every pending order. Each order that shares
            // the purchase's token is copied into the result context, and it is removed only if
            // the result counts as success, so a failed acknowledge leaves the order in
            // pendingOrders.
            val result = JustResult<BillingResult>()
            billing.acknowledgePurchase(purchase).let {
                result.data = it
                result.thirdPartyResult = GoogleBillingResult.from(it)
            }
            // 防止 break 跳出循环，故使用 while iterator
            pendingOrders.listIterator().run {
                // For example, orders O1 and O2 both bound to token t are both removed on success,
                // and the context ends with O2's orderId and sku.
                while (hasNext()) {
                    val context = next()
                    // Acknowledge 成功才表明订阅有了保障，才能移除掉保存的 pending orderId
                    if (context.purchaseToken == purchase.purchaseToken) {
                        result.context.orderId = context.orderId
                        result.context.sku = context.sku
                        if (result.success) {
                            globalLogger.i(TAG, "acknowledge, 订阅确认成功, 从 pending 队列中移除: $context")
                            remove()
                        } else {
                            globalLogger.e(TAG, "acknowledge, 订阅确认失败, $result")
                        }
                        // 可能一个 token 对应了多个订单，故 start 到 :end 循环不能 break
                    }
                }
            }
            result
        }

    suspend fun consume(purchase: Purchase) =
        withContext(dispatcher) {
            val result = JustResult<ConsumeResult>()
            // Same matching and removal as acknowledge, but driven by consumePurchase. The whole
            // ConsumeResult is kept as data, and only its billingResult is translated into
            // thirdPartyResult.
            billing.consumePurchase(purchase).let {
                result.data = it
                // 同 Android SDK 的 BillingResult 一样的返回结构
                result.thirdPartyResult = GoogleBillingResult.from(it.billingResult)
            }
            // 防止 break 跳出循环，故使用 while iterator
            pendingOrders.listIterator().run {
                // Removal goes through the iterator, so the list is changed during this walk
                // without a ConcurrentModificationException.
                while (hasNext()) {
                    val context = next()
                    // 消费成功才能移除掉保存的 pending orderId
                    if (context.purchaseToken == purchase.purchaseToken) {
                        result.context.orderId = context.orderId
                        result.context.sku = context.sku
                        if (result.success) {
                            globalLogger.i(TAG, "consume, 票据消费成功, 从 pending 队列中移除: $context")
                            remove()
                        } else {
                            globalLogger.e(TAG, "consume, 票据消费失败, $result")
                        }
                    }
                }
            }
            result
        }
    //endregion

    //region interface implementation:
    /**
     * 获取支付通道序号
     *
     * @return 通道序号
     */
    override val channelId: Long
        get() = 2L

    /**
     * 当前使用的货币单位
     */
    override val currencyCode: String
        get() = resolveCurrencyCode()

    /**
     * 暴露给外部的 true == ready
     *
     * @return true==可用
     */
    override suspend fun isReady(activity: Activity?) =
        withContext(dispatcher) {
            // With an activity, readiness means Google Play Services is available, and the
            // GPBilling connection is not checked. Without one, readiness means the billing client
            // is connected, with one connect attempt if it is not.
            val result = JustResult<Any>()
            if (activity != null) {
                // On SUCCESS, sdkError stays as JustResult first set it.
                when (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)) {
                    ConnectionResult.SUCCESS -> { /* NO OP */ }
                    else -> suspendCancellableCoroutine<JustResult<Any>> { continuation ->
                        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity).run {
                            addOnCanceledListener {
                                result.sdkError = JustSDKError.vendorSDKNotReady
                                // 赋值完成后才进行 resume
                                if (continuation.isActive) {
                                    continuation.resume(result, null)
                                }
                            }
                            addOnCompleteListener {
                                result.sdkError = if (it.isSuccessful) {
                                    JustSDKError.ok
                                } else {
                                    JustSDKError.vendorSDKNotReady
                                }
                                // 赋值完成后才进行 resume
                                if (continuation.isActive) {
                                    continuation.resume(result, null)
                                }
                            }
                        }
                    }
                }
            } else {
                // ready is read again after connect() returns, so a connection that did not come
                // up is reported as vendorSDKNotReady.
                if (!billing.ready) {
                    billing.connect()
                }
                result.sdkError = if (billing.ready) {
                    JustSDKError.ok
                } else {
                    JustSDKError.vendorSDKNotReady
                }
            }
            result
        }

    /**
     * 查询 IAP 商品
     *
     * @param sku 商品 SKU
     * @return Serial Product Data.
     */
    suspend fun queryInAppProduct(sku: String): JustResult<List<SkuDetails>> =
        queryInAppProducts(listOf(sku))

    /**
     * 查询 IAP 商品
     *
     * @param skuList SKU 列表
     * @return Serial Product Data List.
     */
    suspend fun queryInAppProducts(skuList: List<String>) =
        withContext(dispatcher) {
            // On OK, every returned SkuDetails is cached by its sku and returned as data, and a
            // null list becomes an empty one. On any other response only thirdPartyResult is set,
            // and the cache is left untouched.
            val result = JustResult<List<SkuDetails>>()
            billing.queryInAppPurchases(*skuList.toTypedArray()).let {
                if (it.billingResult.responseCode == BillingResponseCode.OK) {
                    it.skuDetailsList.let { details ->
                        result.data = details ?: emptyList()
                        details?.forEach { detail ->
                            skuDetailsMap[detail.sku] = detail
                        }
                    }
                } else {
                    result.thirdPartyResult = GoogleBillingResult.from(it.billingResult)
                }
            }
            result
        }

    /**
     * 查询订阅商品
     *
     * @param sku 商品 SKU
     * @return Serial Product Data.
     */
    suspend fun querySubscriptionProduct(sku: String): JustResult<List<SkuDetails>> =
        querySubscriptionProducts(listOf(sku))

    /**
     * 查询订阅商品
     *
     * @param skuList SKU 列表
     * @return Serial Product Data.
     */
    suspend fun querySubscriptionProducts(skuList: List<String>) =
        withContext(dispatcher) {
            // Mirrors queryInAppProducts for subscriptions. Both write into the same
            // skuDetailsMap, so a SKU's entry holds the type from whichever query last returned
            // it.
            val result = JustResult<List<SkuDetails>>()
            billing.querySubscriptions(*skuList.toTypedArray()).let {
                if (it.billingResult.responseCode == BillingResponseCode.OK) {
                    it.skuDetailsList.let { details ->
                        result.data = details ?: emptyList()
                        details?.forEach { detail ->
                            skuDetailsMap[detail.sku] = detail
                        }
                    }
                } else {
                    result.thirdPartyResult = GoogleBillingResult.from(it.billingResult)
                }
            }
            result
        }

    /**
     * 查询用户的订单数据
     *
     * @return Serial Purchase Data.
     */
    override suspend fun queryPurchases(mode: QueryPurchasesMode) =
        withContext(dispatcher) {
            // Collects purchases of each requested type into one list. A failed query adds
            // nothing, and its error is not carried into the returned result.
            val result = mutableListOf<GoogleQueryPurchaseWrapper>()
            fun handleResult(each: JustResult<Purchase.PurchasesResult>) {
                if (each.success) {
                    each.data?.purchasesList?.forEach { purchase ->
                        result.add(GoogleQueryPurchaseWrapper(purchase))
                    }
                }
            }
            // Any mode other than IAP or SUBS queries INAPP first and then SUBS, so in-app
            // purchases come first in the list.
            when(mode) {
                QueryPurchasesMode.IAP -> handleResult(billing.processPurchases(SkuType.INAPP))
                QueryPurchasesMode.SUBS-> handleResult(billing.processPurchases(SkuType.SUBS))
                else -> {
                    handleResult(billing.processPurchases(SkuType.INAPP))
                    handleResult(billing.processPurchases(SkuType.SUBS))
                }
            }
            JustResult<List<IQueryPurchaseWrapper>>().also { it.data = result }
        }

    /**
     * 释放本类内的所有资源
     */
    override fun release() {
        // Closes the client and drops every pending order, so later purchases can no longer be
        // matched to those orders. Cached SkuDetails are kept.
        billing.close()
        pendingOrders.clear()
    }

    /**
     * Fetches details for all goods in one query, using INAPP for CONSUMABLE and SUBS for every
     * other kind. Play's formatted price and micros amount are then written back into the matching
     * Goods objects.
     */
    override suspend fun updateGoodsDetails(
        kind: GoodsKind,
        goods: List<Goods>
    ): JustResult<Any> {
        val result = JustResult<Any>()
        val skuList = mutableListOf<String>()
        goods.forEach { skuList += it.channelProductId }
        val detailResult =
            if (kind == GoodsKind.CONSUMABLE) queryInAppProducts(skuList) else querySubscriptionProducts(skuList)
        // Goods are changed in place. A goods whose SKU Play did not return keeps its old values,
        // and if the query fails, none of them change.
        if (detailResult.success) {
            detailResult.data?.forEach { details ->
                goods.find { it.channelProductId == details.sku }?.apply {
                    // 尝试将 [google] 的货币内容写回到 [good] 相关字段，具体在 api 层会与其他渠道合并后展示
                    channelPrice = details.price
                    originalPriceAmountMicros = details.priceAmountMicros
                }
            }
        }
        // Status fields are copied from the query result, so callers see the same errors the query
        // produced.
        result.data = detailResult.data
        result.apiError = detailResult.apiError
        result.sdkError = detailResult.sdkError
        result.thirdPartyResult = detailResult.thirdPartyResult
        return result
    }
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // google 渠道暂不需要实现 onActivityResult，应用层不应该调用到这里
        return false
    }

    /**
     * 用户主动触发购买商品操作
     *
     * @param activity 依赖的包含 windowToken 的 activity
     * @param uid 用户标识
     * @param orderId 订单号
     * @param channelGoodsId 渠道 SKU
     * @param oldSkuToken 如果是订阅的升级操作需要，必须传入 Old sku purchaseToken.
     * @param prorationMode 订阅升级模式，在 [BillingFlowParams] 中定义
     * @return 错误消息
     */
    override suspend fun startPurchaseFlow(
        activity: Activity,
        orderId: String,
        channelGoodsId: String,
        uid: String,
        oldSkuToken: String,
        @BillingFlowParams.ProrationMode prorationMode: Int
    ): JustResult<Any> =
        withContext(dispatcher) {
            // 保证购买时有对应商品信息
            if (skuDetailsMap.containsKey(channelGoodsId).not()) {
                // Missing details trigger an INAPP query. A failed query ends the flow with its
                // thirdPartyResult, while an OK query with no hits falls back to SUBS.
                logger.w(TAG, "purchase, 未能找到 $channelGoodsId 对应的商品信息, 开始拉取")
                queryInAppProduct(channelGoodsId).run {
                    if (thirdPartyResult.success.not()) {
                        return@withContext JustResult<Any>().also {
                            it.thirdPartyResult = thirdPartyResult
                        }
                    }
                    // data?.isEmpty() == true is false for a null list, so the SUBS lookup runs
                    // only for an empty, non-null list.
                    if (data?.isEmpty() == true) {
                        // 未在商品列表中查询到对应的 id
                        querySubscriptionProduct(channelGoodsId)
                    }
                }
            }
            // From here on, on every path including failures, the result carries the caller's
            // orderId and SKU in its context.
            JustResult<Any>().also {
                it.context.orderId = orderId
                it.context.sku = channelGoodsId
            }.let { p ->
                // 缺货则终止流程
                val skuDetail = skuDetailsMap[channelGoodsId]
                // The SUBS query is judged only through the cache: its errors are not returned,
                // and this check reports goodsDetailUnavailable instead.
                if (skuDetail == null) {
                    logger.w(TAG, "purchase, 未能拉取到 $channelGoodsId 对应的商品信息, 无法开始支付流程")
                    p.sdkError = JustSDKError.goodsDetailUnavailable
                    return@withContext p
                }
                // An empty string is passed as the fifth argument. The billing result of launching
                // the flow becomes both data and thirdPartyResult.
                billing.purchase(activity, skuDetail, uid, "", oldSkuToken, prorationMode).let {
                    p.data = it
                    p.thirdPartyResult = GoogleBillingResult.from(it)
                }
                // The order is recorded with a blank token and is matched to a Play purchase
                // later, through a PENDING update or requestDelivery. Duplicate orderIds are not
                // checked, so repeating a call with the same orderId records a second entry.
                if (p.success) {
                    // Once the list holds PENDING_ORDER_LIST_SIZE entries, this order is not
                    // recorded, and its purchase later reaches delivery without this orderId.
                    if (pendingOrders.size >= PENDING_ORDER_LIST_SIZE) {
                        // 此处可上报埋点记录
                        logger.e(TAG, "pendingOrders size exceed limit")
                    } else {
                        pendingOrders.add(OrderContext(skuDetail.sku, orderId, ""))
                    }
                }
                p
            }
        }
    //endregion
}
