/*
 * Declares app navigation, notification-permission and delayed-run operations; each takes a block,
 * which runAfter requires and the others default to a no-op.
 */
package com.evradex.client.singleton

import com.evradex.Duration

interface AppHelperInterface {
  fun goToPurchase(block: () -> Unit = {})

  fun popViewController(block: () -> Unit = {})

  fun requestNotificationsAuthorization(block: () -> Unit = {})

  fun runAfter(
    duration: Duration,
    ifActive: Boolean = false,
    block: () -> Unit
  )

  fun unwindToViewController(className: String, block: () -> Unit = {})
}
