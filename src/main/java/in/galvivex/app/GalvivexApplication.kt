package `in`.galvivex.app

import android.app.Application

/** Holds the one [AppContainer] of the process. */
class GalvivexApplication : Application() {
    val container: AppContainer by lazy { AppContainer(this) }
}
