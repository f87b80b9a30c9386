/*
 * Two kinds of goods: consumable items and subscriptions.
 */
package libx.android.billing.base.model.api

enum class GoodsKind {
    CONSUMABLE,
    SUBSCRIPTION
}
