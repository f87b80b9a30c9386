/*
 * Sets out what a payment channel implementation must offer: readiness, purchase queries, goods
 * details, the purchase flow, activity results and release. Most operations suspend and answer
 * with a JustResult, whose success flag and error fields carry the outcome. Each implementation
 * exposes a Long channelId.
 */
package libx.android.billing.base.abstraction

import android.app.Activity
import android.content.Intent
import libx.android.billing.base.model.api.Goods
import libx.android.billing.base.model.api.GoodsKind
import libx.android.billing.base.model.api.QueryPurchasesMode
import libx.android.billing.base.utils.JustResult

/**
 * 第三方支付通道的统一接口
 */
interface IAbstractThirdPartyBillingSdk {
    val channelId: Long

    suspend fun isReady(activity: Activity?): JustResult<Any>

    suspend fun queryPurchases(mode: QueryPurchasesMode): JustResult<List<IQueryPurchaseWrapper>>

    fun release()

    suspend fun updateGoodsDetails(kind: GoodsKind, goods: List<Goods>): JustResult<Any>

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    suspend fun startPurchaseFlow(
        activity: Activity,
        orderId: String,
        channelGoodsId: String,
        uid: String,
        oldSkuToken: String,
        prorationMode: Int
    ): JustResult<Any>
}
