/*
 * Places fragments in containers chosen by an adapter. Each fragment's tag is the adapter key, and
 * its back-stack entry gets the same name, so the top fragment can be found by tag.
 * saveFragmentStates writes each fragment's SavedState into a Bundle under its key. restoreState
 * reads those states back into fragmentInfos and savedStates and then removes every current
 * fragment. restoreFragments then recreates and shows each recorded fragment, so restoreState must
 * run first.
 */
package com.banking.bankinglibrary.controller

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class DualPaneFragmentManager(private val adapter: FragmentAdapter, private val fragmentManager: FragmentManager) {

    /**
     * fragmentInfos and savedStates share restorationKey as their key. Only restoreState fills
     * them, and restoreFragments does not empty them.
     */
    private var fragmentInfos: ArrayList<FragmentInfo> = arrayListOf()
    private var savedStates: HashMap<String, Fragment.SavedState> = hashMapOf()

    fun addFragment(fragment: Fragment) {
        // The key is known first, so the adapter gets it as the tag.
        val key = adapter.getFragmentKey(fragment)
        val containerId = adapter.getContainerId(fragment, key)
        fragmentManager
                .beginTransaction()
                .add(containerId, fragment, key)
                .addToBackStack(key)
                .commit()
    }

    fun showFragment(fragment: Fragment, fragmentInfo: FragmentInfo?) {
        // A restoration key takes priority, so a recreated fragment gets back the tag its state
        // was saved under.
        val key = fragmentInfo?.restorationKey ?: adapter.getFragmentKey(fragment)
        val containerId = adapter.getContainerId(fragment, key)
        fragmentManager
                .beginTransaction()
                .add(containerId, fragment, key)
                .addToBackStack(key)
                .commit()
    }

    fun findFragment(tag: String): Fragment? {
        return fragmentManager.findFragmentByTag(tag)
    }

    fun hasFragmentInfos(): Boolean {
        return fragmentInfos.isNotEmpty()
    }

    fun saveFragmentStates(): Bundle {
        val bundle = Bundle()
        fragmentManager.fragments.forEach { fragment ->
            fragmentManager.saveFragmentInstanceState(fragment)?.let {
                val key = adapter.getFragmentKey(fragment).ifEmpty { fragment.tag }
                bundle.putParcelable(key, it)
            }
        }
        return bundle
    }

    fun getBackStackTopFragment(): Fragment? {
        return if (fragmentManager.backStackEntryCount > 0) {
            // The name of the last back-stack entry is the tag given in addFragment or
            // showFragment.
            val topFragmentName = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1).name
            topFragmentName?.let {
                fragmentManager.findFragmentByTag(it)
            }
        } else {
            null
        }
    }

    /**
     * The remove is committed synchronously, and then the top back-stack entry is popped, also at
     * once.
     */
    fun removeFragment(fragment: Fragment) {
        fragmentManager
                .beginTransaction()
                .remove(fragment)
                .commitNow()

        fragmentManager.popBackStackImmediate()
    }

    fun removeFragmentInfo(tag: String) {
        savedStates.remove(tag)
        // Infos are matched ignoring case, while savedStates.remove needs an exact key.
        fragmentInfos.removeIf { fragmentInfo ->
            tag.equals(fragmentInfo.restorationKey, ignoreCase = true)
        }
    }

    fun attachFragment(fragment: Fragment, tag: String) {
        val containerId = adapter.getContainerId(fragment, tag)
        // A commit after state is saved would throw IllegalStateException, so the replace is
        // skipped in that case.
        if (!fragmentManager.isStateSaved()) {
            fragmentManager
                    .beginTransaction()
                    .replace(containerId, fragment, tag)
                    .commit()
        }
    }

    fun restoreFragments() {
        fragmentInfos.forEach { info ->
            val key = info.restorationKey
            // newInstance needs a public no-argument constructor. A key with no saved state passes
            // null, which gives a fresh fragment.
            val fragment = info.fragmentClass.newInstance().apply {
                setInitialSavedState(savedStates[key])
            }
            showFragment(fragment, info)
        }
    }

    fun restoreState(savedInstanceState: Bundle?) {
        fragmentManager.fragments.forEach { fragment ->
            val key = adapter.getFragmentKey(fragment).ifEmpty { fragment.tag ?: "" }
            val savedState = savedInstanceState?.get(key) as? Fragment.SavedState

            savedState?.let {
                // Only fragments that have a saved state are recorded for restoration.
                fragmentInfos.add(FragmentInfo(fragment.javaClass, key))
                savedStates[key] = savedState
            }
        }

        // Each removal also pops the back stack, which clears the manager so that restoreFragments
        // can add the fragments again.
        fragmentManager.fragments.forEach { fragment ->
            removeFragment(fragment)
        }
    }

    class FragmentInfo(
        val fragmentClass: Class<Fragment>,
        val restorationKey: String
    )

    /**
     * The key is used as the fragment tag, the back-stack name and the Bundle key. The container
     * id may depend on it.
     */
    interface FragmentAdapter {
        fun getFragmentKey(fragment: Fragment): String
        fun getContainerId(fragment: Fragment, tag: String?): Int
    }
}
