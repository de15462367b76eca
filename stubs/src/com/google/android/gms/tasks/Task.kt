// Stands in for Play services' Task: an already completed result or failure.
package com.google.android.gms.tasks

class Task<T> private constructor(val result: T?, val exception: Exception?) {
    val isSuccessful: Boolean get() = exception == null

    /** The task is complete, so the listener runs at once. */
    fun addOnCompleteListener(listener: (Task<T>) -> Unit) = apply { listener(this) }

    companion object {
        @JvmStatic fun <T> forResult(result: T): Task<T> = Task(result, null)
        @JvmStatic fun <T> forException(exception: Exception): Task<T> = Task(null, exception)
    }
}
