/*
 * Immutable data for one delivery: order, purchase payload, signature and channel details.
 */
package libx.android.billing.base.model.api

data class DeliverRequest(
    val orderId: String,
    val purchaseData: String,
    val signature: String,
    val channelOrderId: String?,
    val channelId: Long,
    val extraData: ExtraData
)
