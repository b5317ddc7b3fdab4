/*
 * Screen opened for the SCREENSHARE Glia type; it starts a foreground GliaService, listens for an
 * engagement and forwards activity results to it. onCreate sets the layout, marks the activity
 * active, starts the service, subscribes to EngagementProvider and attaches itself through
 * GliaSdkHelper, in that order. Only the first engagement result the subscription delivers is
 * kept, and onActivityResult forwards to that engagement once it has arrived.
 */
package com.banking.bankinglibrary.activities

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.helper.GliaService
import com.glia.androidsdk.Engagement
import engagement.EngagementProvider
import engagement.EngagementResult
import gliahelper.GliaSdkHelper
import visitorcode.VisitorCodeCallbacks

class GliaVisitorCodeActivity : IFSActivityController(), VisitorCodeCallbacks {
    /**
     * Stays null until the subscription delivers a result; until then onActivityResult forwards
     * nothing.
     */
    var engagement: Engagement? = null
    var requestCode = 0
    /**
     * True from onCreate until onDestroy.
     */
    var isActive = true
    fun startEngagement() {
        engagement?.screenSharing
    }

    fun startForegroundService() {
        // ContextCompat.startForegroundService calls startForegroundService on Android 8.0 and
        // later and startService before that; on newer versions the service must call
        // startForeground soon after starting.
        val intent: Intent = Intent(applicationContext, GliaService::class.java).setAction("start foreground");
        ContextCompat.startForegroundService(applicationContext, intent)
    }


    fun subscribeToEngagement() {
        EngagementProvider.instance.subscribe { engagementResult: EngagementResult ->
            setEngagementAndStart(
                this,
                engagementResult
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.requestCode = requestCode
        engagement?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_glia_visitor_code)

        isActive = true

        startForegroundService()
        subscribeToEngagement()
        GliaSdkHelper.attach(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        isActive = false
    }

    companion object {
        /**
         * The null check means only the first result sets the engagement and triggers
         * startEngagement; later results are dropped.
         */
        private fun setEngagementAndStart(
            activity: GliaVisitorCodeActivity,
            engagementResult: EngagementResult
        ) {
            if (activity.engagement == null) {
                activity.engagement = engagementResult
                activity.startEngagement()
            }
        }
    }
}
