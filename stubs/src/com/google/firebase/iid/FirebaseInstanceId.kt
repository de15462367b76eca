// Stands in for Firebase instance ids: the task completes with a token made once per process.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import java.util.UUID

class InstanceIdResult(val token: String)

class FirebaseInstanceId private constructor() {
    private val token = UUID.randomUUID().toString().replace("-", "")

    val instanceId: Task<InstanceIdResult> get() = Task.forResult(InstanceIdResult(token))

    companion object {
        private val instance = FirebaseInstanceId()
        @JvmStatic fun getInstance() = instance
    }
}
