/*
 * Three purchase query modes: IAP, SUBS and ALL.
 */
package libx.android.billing.base.model.api

enum class QueryPurchasesMode {
    IAP,
    SUBS,
    ALL
}
