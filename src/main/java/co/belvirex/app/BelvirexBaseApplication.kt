/*
 * Application that stores itself in the companion's instance and starts Firebase from
 * BuildConfigUtil's values in onCreate. The loyalty feature and the start-up repository are built
 * only when first read.
 */
package co.belvirex.app

import android.app.Application
import co.belvirex.app.utils.helpers.BuildConfigUtil
import co.belvirex.app.utils.repositories.appstartup.AppStartUpRepository
import co.belvirex.app.utils.repositories.appstartup.AppStartUpRepositoryInterface
import co.belvirex.app.utils.repositories.loyalty.LoyaltyFeature
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

class BelvirexBaseApplication : Application() {
    val loyaltyFeature: LoyaltyFeature by lazy { LoyaltyFeature() }

    val appStartUpRepository: AppStartUpRepositoryInterface by lazy { AppStartUpRepository() }

    override fun onCreate() {
        super.onCreate()
        instance = this
        initializeFirebase()
    }

    // Firebase (push registration tokens and topics) is set up from the build settings.
    private fun initializeFirebase() {
        val settings = BuildConfigUtil()
        val options = FirebaseOptions.Builder()
            .setApplicationId(settings.firebaseApplicationId)
            .setApiKey(settings.firebaseApiKey)
            .setProjectId(settings.firebaseProjectId)
            .build()
        // Initializing only when no FirebaseApp exists keeps the default app from being created
        // twice, which Firebase rejects. An app set up earlier keeps its own options.
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this, options)
    }

    companion object {
        /**
         * Set in onCreate; reading it before the application's onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: BelvirexBaseApplication
    }
}
