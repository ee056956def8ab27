/*
 * Application subclass that stores itself in a static slot on startup. It then starts a Firebase
 * Remote Config fetch and sets up Branch with logging on and session start delayed. setUserId
 * sends one id to Firebase Analytics, Crashlytics and New Relic. Exceptions thrown directly in
 * either method are printed, not rethrown.
 */
package com.sollario.container

import android.app.Application
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.newrelic.agent.android.NewRelic
import io.branch.referral.Branch

class ContainerApp : Application() {

    companion object {
        private const val TAG = "ContainerApp"
        private lateinit var instance: ContainerApp

        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has assigned
         * instance.
         */
        fun getInstance(): ContainerApp {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        try {
            //launch Firebase Remote Config
            var mFirebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // fetch is asynchronous, so this listener runs after onCreate returns, and fetched
            // values are not active until then.
            mFirebaseRemoteConfig.fetch().addOnCompleteListener(OnCompleteListener<Void?> { task ->
                if (task.isSuccessful) {
                    Log.d(TAG, "remote config is fetched.");
                    // Runs only on a successful fetch; a failed fetch leaves the previously active
                    // values in place.
                    mFirebaseRemoteConfig.activate();
                }
            });

            //enable branch for dls
            // Enable logging for debugging
            Branch.enableLogging()

            // Delay session initialization until it is started explicitly
            Branch.expectDelayedSessionInitialization(true)

            // Auto get a reference to the Branch instance
            Branch.getAutoInstance(this)
        }catch (e:Exception){
            // Only covers synchronous failures; an exception inside the fetch listener is not
            // caught here.
            e.printStackTrace()
        }
    }

    fun setUserId(id:String){
        try{
            var mFirebaseAnalytics:FirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setUserId(id);
            FirebaseCrashlytics.getInstance().setUserId(id);
            NewRelic.setUserId(id);
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


}
