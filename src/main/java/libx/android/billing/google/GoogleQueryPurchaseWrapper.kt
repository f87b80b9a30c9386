/*
 * Carries one Play Billing purchase through the query purchase abstraction.
 */
package libx.android.billing.google

import com.android.billingclient.api.Purchase
import libx.android.billing.base.abstraction.IQueryPurchaseWrapper

class GoogleQueryPurchaseWrapper(val purchase: Purchase) : IQueryPurchaseWrapper
