/*
 * Exposes one read-only currency code string.
 */
package libx.android.billing.base.abstraction

interface ICurrencyCodeProvider {
    val currencyCode: String
}
