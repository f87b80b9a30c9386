package libx.android.billing.base.abstraction

import libx.android.billing.base.model.api.DeliverRequest
import libx.android.billing.base.utils.JustResult

/**
 * The caller's side of a billing channel: failed purchases, and deliveries to make before the
 * purchase is consumed or acknowledged by [onDelivered].
 */
interface ThirdPartyBillingSdkDelegate {
    fun onPurchasesError(result: JustResult<Any>)

    fun onRequestDelivery(result: JustResult<DeliverRequest>, onDelivered: suspend () -> Unit)
}
