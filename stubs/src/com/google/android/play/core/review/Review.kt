// Stands in for Play Core in-app review: the review request completes unsuccessfully.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task

class ReviewInfo private constructor()

class ReviewManager internal constructor() {
    fun requestReviewFlow(): Task<ReviewInfo> = Task.forException(Exception("Play Store is not available"))
    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo?): Task<Void?> = Task.forResult(null)
}

object ReviewManagerFactory {
    @JvmStatic fun create(context: Context) = ReviewManager()
}
