/*
 * Drives the in-app purchase flow for PurchaseViewController. payInApp launches the store's buy
 * intent, and the result returns through onActivityResult, matched by requestCode. A successful
 * purchase is recorded with the server before the controller is told it completed. getPrices
 * gathers per-product prices off the main thread and hands them back on it.
 */
package com.evradex.client.controllers

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import com.evradex.client.Strings
import com.evradex.client.api.PurchaseMembershipResponse
import com.evradex.client.api.RecordPurchaseRequest
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.AppHelper
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.runOnBackgroundThread
import com.evradex.client.singleton.runOnMainThread

class PurchaseViewControllerHelper(
	private val vc: PurchaseViewController,
) {
	/**
	 * Tags the intent launched in payInApp so onActivityResult ignores results of other requests.
	 */
	private val requestCode = 1001

	fun getPrices(
		productIds: Set<String>,
		callback: (Map<String, YearlyMonthlyPricePair>) -> Unit,
	) {
		runOnBackgroundThread {
			// Only success callbacks fill this map, so a failed product is left out and callers
			// may get fewer entries than productIds.
			val prices = mutableMapOf<String, YearlyMonthlyPricePair>()
			for (productId in productIds) {
				activity.getPrices(productId, { res ->
					prices[productId] = res
				}, { e ->
					Logger.logError("Error getting product prices for $productId: ${e.message}")
					// A failed price lookup records a non-trial purchase with the server, then the
					// alert sends the user back to StartViewController.
					Network.send(RecordPurchaseRequest(trial = false))
					App.showAlert(message = Strings.purchaseError()) { App.popToViewController(StartViewController::class) }
				})
			}
			runOnMainThread {
				callback(prices)
			}
		}
	}

	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Other request codes, or a missing data intent, are dropped with no error shown.
		if (requestCode == this.requestCode && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				val responseCode = data.getIntExtra("RESPONSE_CODE", -1)
				// Only 0 counts as success; -1 means the extra was absent.
				if (responseCode == 0) {
					val responseJson = data.getStringExtra("INAPP_PURCHASE_DATA")!!

					AppHelper.recordPurchase(responseJson) { json ->
						val response = json?.let { PurchaseMembershipResponse.fromJson(it) }
						if (response?.isSuccess() == true) {
							Logger.log("purchase")
							vc.onPurchaseComplete()
						} else {
							// Both a null server reply and a non-success response end here, with a
							// null message when nothing came back.
							vc.showError(response?.errorMessage)
						}
					}
				} else {
					vc.showError("Received non-zero response code: $responseCode")
				}
			} else {
				vc.showError("Received non-zero result code: $resultCode")
			}
		}
	}

	fun payInApp(productId: String) {
		runOnBackgroundThread {
			try {
				// Logged before the intent is fetched, so it fires even when the purchase then
				// fails.
				Logger.logEvent("purchase_made", mapOf("productId" to productId))
				val buyIntentBundle = activity.getPurchaseIntent(productId)
				// A missing BUY_INTENT throws here and goes to the catch below.
				val pendingIntent = buyIntentBundle.getParcelable<PendingIntent>("BUY_INTENT")!!
				activity.startIntentSenderForResult(
					pendingIntent.intentSender,
					requestCode,
					Intent(),
					0,
					0,
					0
				)
			} catch (e: Exception) {
				Logger.logError("Error completing purchase: ${e.message}")
				runOnMainThread {
					vc.showError(e.message)
				}
			}
		}
	}
}
