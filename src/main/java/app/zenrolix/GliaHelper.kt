/*
 * Top-level helpers that start and stop the Glia integration and keep a persisted "glia_init" flag
 * recording that it was started. init does nothing unless Utils reports Glia as enabled.
 * stopGliaService stops the initializer when the flag is set and sends a "stop foreground" action
 * to GliaService.
 */
package app.zenrolix

import android.app.Application
import android.content.Intent

import accounts.notifications.PreferencesHelper

import app.ralnovik.GliaInitializer

import com.banking.bankinglibrary.helper.GliaService
import com.banking.bankinglibrary.utils.Utils

import androidx.core.content.ContextCompat

fun stopGliaService(app: Application?) {
    if (isInitialized()) {
        GliaInitializer.INITIALIZER.stop()
    }
    // With a null application, only the initializer is stopped and no intent is sent.
    app?.let {
        val startIntent = Intent(it, GliaService::class.java)
        startIntent.action = "stop foreground"
        ContextCompat.startForegroundService(it, startIntent)
    }
}

fun init(application: Application) {
    if (Utils.isGliaEnabled()) {
        GliaInitializer.INITIALIZER.initialize(application)
        PreferencesHelper.putBoolean("glia_init", true)
    }
}

fun isInitialized(): Boolean {
    // Reads the persisted flag, so the result comes from PreferencesHelper rather than in-memory
    // state.
    return PreferencesHelper.getBoolean("glia_init")
}
