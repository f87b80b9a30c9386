/*
 * Channel product id with a price string and micros amount, both defaulted.
 */
package libx.android.billing.base.model.api

data class Goods(
    val channelProductId: String,
    var channelPrice: String = "",
    var originalPriceAmountMicros: Long = 0
)
