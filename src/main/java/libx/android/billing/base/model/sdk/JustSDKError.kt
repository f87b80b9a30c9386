/*
 * SDK-side error states; JustResult treats only ok as success.
 */
package libx.android.billing.base.model.sdk

enum class JustSDKError {
    ok,
    vendorSDKNotReady,
    goodsDetailUnavailable
}
