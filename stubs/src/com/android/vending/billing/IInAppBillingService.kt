// Stands in for the Play billing AIDL: it answers unpaid; only a test's own call may add products or purchases.
package com.android.vending.billing

import android.os.Bundle
import android.os.IBinder
import android.os.IInterface

interface IInAppBillingService : IInterface {
    fun getSkuDetails(apiVersion: Int, packageName: String, type: String, skusBundle: Bundle): Bundle
    fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?): Bundle
    fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?): Bundle

    object Stub {
        private const val RESULT_OK = 0
        private const val RESULT_BILLING_UNAVAILABLE = 3

        /** Product details as JSON, by sku. Empty unless a test adds some. */
        val skuDetails = mutableMapOf<String, String>()

        /** Purchase data as JSON, by type ("subs", "inapp"). Empty unless a test adds some. */
        val purchases = mutableMapOf<String, MutableList<String>>()

        /** The skus the app asked the store to sell, in order. */
        val buyRequests = mutableListOf<String>()

        @JvmStatic
        fun asInterface(binder: IBinder?): IInAppBillingService? = binder?.let { service ->
            object : IInAppBillingService {
                override fun asBinder() = service

                override fun getSkuDetails(apiVersion: Int, packageName: String, type: String, skusBundle: Bundle) = Bundle().apply {
                    putInt("RESPONSE_CODE", RESULT_OK)
                    val skus = skusBundle.getStringArrayList("ITEM_ID_LIST").orEmpty()
                    putStringArrayList("DETAILS_LIST", ArrayList(skus.mapNotNull { skuDetails[it] }))
                }

                override fun getPurchases(apiVersion: Int, packageName: String, type: String, continuationToken: String?) = Bundle().apply {
                    putInt("RESPONSE_CODE", RESULT_OK)
                    putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(purchases[type].orEmpty()))
                }

                /** No store to buy from: the buy intent is refused. */
                override fun getBuyIntent(apiVersion: Int, packageName: String, sku: String, type: String, developerPayload: String?) =
                    Bundle().apply { buyRequests += sku; putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE) }
            }
        }
    }
}
