// Stands in for Google Fit's session insert request and its builder.
package com.google.android.gms.fitness.request

import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.Session

class SessionInsertRequest private constructor(val session: Session?, val dataSets: List<DataSet>) {
    class Builder {
        private var session: Session? = null
        private val dataSets = mutableListOf<DataSet>()
        fun setSession(session: Session) = apply { this.session = session }
        fun addDataSet(dataSet: DataSet) = apply { dataSets.add(dataSet) }
        /**
         * Builds even without a session, which Google Fit's builder refuses.
         */
        fun build() = SessionInsertRequest(session, dataSets.toList())
    }
}
