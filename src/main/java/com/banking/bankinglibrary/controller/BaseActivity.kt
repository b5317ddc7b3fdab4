/*
 * Chooses the screen orientation from an override, falling back to a subclass default when no
 * override is set. The override comes from the preferred orientation of the last fragment in the
 * fragment manager when that fragment is an AbstractTabFragment. onCreate applies the default.
 * onResume and each back-stack change re-read the top fragment, and the back-stack listener is
 * registered only once, in onResume. onDestroy resets to the fallback orientation and removes the
 * listener.
 */
package com.banking.bankinglibrary.controller

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.banking.bankinglibrary.utils.Utils

abstract class BaseActivity : AppCompatActivity() {
  private var listenerRegistered = false

  private var orientationOverride = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

  /**
   * It is lazy so that adding and removing use the same listener instance, which removal needs in
   * order to match.
   */
  private val backStackListener by lazy {
    FragmentManager.OnBackStackChangedListener {
      refreshOrientation(this)
      onBackStackChanged()
    }
  }

  private fun registerBackStackListener() {
    if (!listenerRegistered) {
      supportFragmentManager.addOnBackStackChangedListener(backStackListener)
      listenerRegistered = true
    }
  }

    /**
     * SCREEN_ORIENTATION_UNSPECIFIED means "no override". A fragment that prefers UNSPECIFIED
     * therefore gets getDefaultOrientation().
     */
    private fun resolveOrientation() = orientationOverride.takeIf { it != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
        ?: getDefaultOrientation()

  open fun onBackStackChanged() {}

  open fun getDefaultOrientation() = getFallbackOrientation()

  /**
   * Small screens are locked to sensor portrait, and other screens allow any orientation the user
   * permits.
   */
  fun getFallbackOrientation() = if (Utils.isSmallScreen()) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
  else ActivityInfo.SCREEN_ORIENTATION_FULL_USER

  /**
   * The value is stored first and then applied at once through resolveOrientation.
   */
  internal fun setOrientationOverride(requestedOrientation: Int) {
    orientationOverride = requestedOrientation
    setRequestedOrientation(resolveOrientation())
  }

    private fun applyTopFragmentOrientation() {
    // Only the last non-null fragment is looked at. If it is not an AbstractTabFragment, the
    // current override stays as it is.
    supportFragmentManager.fragments.filterNotNull().lastOrNull()?.let {
      if (it is AbstractTabFragment) {
        setOrientationOverride(it.getPreferredOrientation())
      }
    }
  }

    companion object {
        private fun refreshOrientation(activity: BaseActivity) {
            activity.applyTopFragmentOrientation()
        }
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setOrientationOverride(getDefaultOrientation())
  }

  override fun onDestroy() {
    super.onDestroy()
    setOrientationOverride(getFallbackOrientation())
    supportFragmentManager.removeOnBackStackChangedListener(backStackListener)
  }

  override fun onResume() {
    super.onResume()
    applyTopFragmentOrientation()
    registerBackStackListener()
  }
}
