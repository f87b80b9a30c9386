// Stand-in for billing-ktx's ConsumeResult (billing-ktx is not served): what consumeAsync answers.
package com.android.billingclient.api

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)
