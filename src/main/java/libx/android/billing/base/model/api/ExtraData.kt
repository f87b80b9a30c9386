/*
 * Immutable pair of a currency code and a price string.
 */
package libx.android.billing.base.model.api

data class ExtraData(val currencyCode: String, val price: String)
