/*
 * Writes a finished practice to Google Fit as a session with one activity-summary data point, and
 * drives the Google sign-in permission flow that allows it. requestFitPermissions stores a
 * completion and starts the permission request with GOOGLE_FIT_REQUEST_CODE; results must be
 * passed to onActivityResult, which calls and clears that completion. saveToGoogleFit maps the app
 * type to a display name and a Fit activity string. It writes only when Play Services is
 * available, the Fit scope is granted and a signed-in account exists.
 */
package com.evradex.client.singleton

import android.app.Activity
import com.evradex.Duration
import com.evradex.client.Strings
import com.evradex.client.api.AppType
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.SessionInsertRequest
import java.util.concurrent.TimeUnit

object Trackers : TrackersInterface {

    private fun logFitError(error: Exception) = Logger.log("Failed to save practice to Google Fit:\n ${error.localizedMessage}")

    /**
     * Request code that onActivityResult matches to recognise the permission result.
     */
    private val GOOGLE_FIT_REQUEST_CODE = 17920

    /**
     * Pending permission callback; it is set by requestFitPermissions and cleared once
     * onActivityResult has called it.
     */
    private var completion: ((Boolean) -> Unit)? = null

    /**
     * True only if Play Services is usable and the last signed-in account holds the activity
     * read/write scope.
     */
    fun hasFitPermissions() = isPlayServicesAvailable() &&
            GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(activity), Fitness.SCOPE_ACTIVITY_READ_WRITE)

    fun isPlayServicesAvailable() = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS

    /**
     * Results with other codes are ignored; for GOOGLE_FIT_REQUEST_CODE the completion gets true
     * only for RESULT_OK, and the !! needs requestFitPermissions to have set it first.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) = when (requestCode) {
        GOOGLE_FIT_REQUEST_CODE -> {
            completion!!.invoke(resultCode == Activity.RESULT_OK)
            completion = null
            Unit
        }
        else -> Unit
    }

    override fun isSupported() = false

    override fun saveToGoogleFit(name: String, startTime: Duration, duration: Duration) {
        val googleAccount = GoogleSignIn.getLastSignedInAccount(activity)
        // Neither when has an else branch, so each must name every AppType, and a new enum value
        // will not compile until it is mapped in both.
        val activityName = when (App.appType()) {
            AppType.ORIGINAL,
                AppType.INTRO,
                AppType.PRENATAL -> Strings.yoga
            AppType.HIIT,
                AppType.SEVEN,
                AppType.RUNNING -> Strings.hiit
            AppType.BARRE, AppType.PILATES -> Strings.barre
            AppType.MEDITATION, AppType.BREATHING -> Strings.meditation
        }
        // RUNNING gets the hiit display name but the running activity, and BARRE maps to aerobics.
        val fitnessActivityPath = when (App.appType()) {
            AppType.ORIGINAL,
                AppType.INTRO,
                AppType.PRENATAL -> "yoga"
            AppType.HIIT,
                AppType.SEVEN -> "interval_training.high_intensity"
            AppType.BARRE -> "aerobics"
            AppType.PILATES -> "pilates"
            AppType.RUNNING -> "running"
            AppType.MEDITATION, AppType.BREATHING -> "meditation"
        }

        if (hasFitPermissions() && googleAccount != null) {
            // For example, a start of 10:00 with a 30-minute duration ends at 10:30, and the
            // session and the data point share this interval.
            val endTime = startTime + duration
            val session: Session = Session.Builder()
                    .setName(name)
                    .setDescription(activityName)
                    .setStartTime(startTime.toMillis(), TimeUnit.MILLISECONDS)
                    .setEndTime(endTime.toMillis(), TimeUnit.MILLISECONDS)
                    .setActivity(fitnessActivityPath)
                    .build()

            val dataSource = DataSource.Builder()
                    .setAppPackageName(activity)
                    .setType(0)
                    .setDataType(DataType.AGGREGATE_ACTIVITY_SUMMARY)
                    .build()
            val dataSet = DataSet.builder(dataSource)
                    .apply {
                        val dataPoint = DataPoint.builder(dataSource)
                                .apply {
                                    setTimeInterval(startTime.toMillis(), endTime.toMillis(), TimeUnit.MILLISECONDS)
                                    // Fills the summary fields in order with an activity value of
                                    // 100, the duration in milliseconds and a segment count of 1;
                                    // toInt keeps this correct only below Int.MAX_VALUE
                                    // milliseconds, about 24.8 days.
                                    setIntValues(100, duration.toMillis().toInt(), 1)
                                }.build()
                        add(dataPoint)
                    }.build()
            // Insertion is asynchronous; only failures are logged, and the caller is not told of
            // success.
            Fitness.getSessionsClient(activity, googleAccount)
                    .insertSession(SessionInsertRequest.Builder()
                            .setSession(session)
                            .addDataSet(dataSet)
                            .build())
                    .addOnFailureListener { logFitError(it) }
        }
    }

    override fun requestFitPermissions(completion: (Boolean) -> Unit) {
        // Throws IllegalStateException when Play Services is missing or an earlier request is
        // still waiting for its result.
        check(isPlayServicesAvailable())
        check(this.completion == null)
        this.completion = completion
        GoogleSignIn.requestPermissions(activity,
                GOOGLE_FIT_REQUEST_CODE,
                GoogleSignIn.getLastSignedInAccount(activity),
                Fitness.SCOPE_ACTIVITY_READ_WRITE)
    }
}
