// Stands in for androidx's MultiDexApplication, the Application base class of AppApplication.
package androidx.multidex

import android.app.Application

open class MultiDexApplication : Application()
