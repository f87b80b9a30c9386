// Stand-in for billing-ktx's SkuDetailsResult (billing-ktx is not served): what querySkuDetailsAsync answers.
package com.android.billingclient.api

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)
