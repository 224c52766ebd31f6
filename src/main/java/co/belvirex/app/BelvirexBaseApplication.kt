package co.belvirex.app

import android.app.Application
import co.belvirex.stubs.StandInServer

class BelvirexBaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // No remote services can be reached here: the app talks to the local stand-in server.
        StandInServer.start()
    }

    companion object {
        lateinit var instance: BelvirexBaseApplication
    }
}
