package libx.android.billing.base.utils

import libx.android.billing.base.model.sdk.JustSDKError

/**
 * A billing call's answer: the order it concerns, its data, and the SDK's, the API's and the
 * third party's errors; [success] when none of them failed.
 */
class JustResult<T> {
    class ResultContext(var orderId: String? = null, var sku: String? = null)

    val context = ResultContext()
    var data: T? = null
    var sdkError = JustSDKError.ok
    var apiError = ApiError()
    var thirdPartyResult = ThirdPartyResult()

    val success: Boolean
        get() = sdkError == JustSDKError.ok && apiError.success && thirdPartyResult.success

    override fun toString() =
        "JustResult(orderId=${context.orderId}, sku=${context.sku}, sdkError=$sdkError, apiError=$apiError, thirdPartyResult=$thirdPartyResult, data=$data)"
}

data class ApiError(val code: Int = 0, val message: String = "") {
    val success: Boolean
        get() = code == 0
}

/** A billing vendor's answer; code 0 is success. */
open class ThirdPartyResult(val code: Int = 0, val message: String = "") {
    val success: Boolean
        get() = code == 0

    override fun toString() = "${javaClass.simpleName}(code=$code, message=$message)"
}
