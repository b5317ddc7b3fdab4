/*
 * Receives the custom tab's redirect and brings the existing SSOBrowserActivity back to the front
 * rather than stacking a new copy.
 */
package com.banking.bankinglibrary.sso.payrailz

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.banking.bankinglibrary.activities.SSOBrowserActivity

class PayrailzCustomTabRedirectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) : Unit
    {
        super.onCreate(savedInstanceState)

        // Return to the SSO Browser Activity
        val activity = Intent(this, SSOBrowserActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(activity)
        // Finishing at once keeps this pass-through screen off the back stack.
        finish()
    }
}
