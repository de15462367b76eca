// Stands in for Google Fit's session insert request builder (obfuscated f.c.b.d.b.d.a.a_2).
package f.c.b.d.b.d.a

import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.Session

class SessionInsertRequest internal constructor(val session: Session?, val dataSets: List<DataSet>)

class a_2 {
    private var session: Session? = null
    private val dataSets = mutableListOf<DataSet>()
    fun c(session: Session) = apply { this.session = session }
    fun a(dataSet: DataSet) = apply { dataSets.add(dataSet) }
    fun b() = SessionInsertRequest(session, dataSets.toList())
}
