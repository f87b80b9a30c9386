package libx.android.billing.base.abstraction

/**
 * A purchase of some channel, as queryPurchases returns it.
 */
interface IQueryPurchaseWrapper
