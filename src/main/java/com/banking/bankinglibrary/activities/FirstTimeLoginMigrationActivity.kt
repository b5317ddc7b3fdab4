/*
 * Shows the first-time login migration screen by inflating its layout with setContentView rather
 * than the controller's setupLayout call.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController

class FirstTimeLoginMigrationActivity : IFSActivityController() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.first_time_login_migration_activity)
    }
}
