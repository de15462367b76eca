// Stands in for the androidx Application base class of AppApplication (obfuscated e.o.b).
package e.o

import android.app.Application

open class b : Application()
