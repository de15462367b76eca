/*
 * Posts work to the main thread or to one shared background thread, and runs it inline when the
 * caller is already on that thread's looper. Posted work is wrapped so that it is dropped if
 * activity.isAlive() is false when it finally runs, while inline calls run unchecked.
 */
@file:JvmName("AppHelperKt")

package com.evradex.client.singleton

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

val mainHandler = Handler(Looper.getMainLooper())

private val backgroundHandler = Handler(HandlerThread("BackgroundThread").apply {
  start()
}.looper)

fun runIfActive(block: () -> Unit): () -> Unit = block.wrapRunIfActive()

// Runs the block only while the activity is still active
private fun (() -> Unit).wrapRunIfActive(): () -> Unit {
  return {
    if (activity.isAlive()) {
      this()
    }
  }
}

fun runOnBackgroundThread(runnable: () -> Unit) {
  if (Looper.myLooper() == backgroundHandler.looper) {
    runnable()
  } else {
    val activeRunnable = runnable.wrapRunIfActive()
    backgroundHandler.post {
        activeRunnable.invoke()
    }
  }
}

fun runOnMainThread(runnable: () -> Unit) {
  if (Looper.myLooper() == mainHandler.looper) {
    runnable()
  } else {
    val activeRunnable = runnable.wrapRunIfActive()
    mainHandler.post {
        activeRunnable.invoke()
    }
  }
}
