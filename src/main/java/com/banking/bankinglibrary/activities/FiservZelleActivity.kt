/*
 * Hosts an embedded fragment built from FiservZelleConfiguration values and a product GUID, and
 * sends every error it hears about to one error dialog. onCreate inflates the layout, reads the
 * bottom-navigation flag and picks a title from navigation items. The fragment itself is only
 * loaded when ZelleFragment.Listener.onZelleRequest supplies a GUID. Network events, data errors
 * and load failures all pass through errorHandler and then showErrorDialog, whose dialog finishes
 * the activity when the user picks BACK or DISMISS.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.ZelleFragment
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment
import com.banking.bankinglibrary.components.errorhandler.ErrorHandlerProvider
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.JSON.userConfiguration.FiservZelleConfiguration
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import app.config.ConfigurationRegistry
import errors.ErrorHandlerFactory
import logging.Logger
import app.session.AppSession
import zellefragment.ZelleFragmentFactory
import zelleparams.ZelleParams

class FiservZelleActivity : IFSActivityController(), ZelleFragment.Listener {

    /**
     * Created once per activity instance at construction; every error path here hands its
     * container to this provider to get the ErrorStatus that the dialog shows.
     */
    val errorHandler: ErrorHandlerProvider = ErrorHandlerFactory.create(ErrorHandlerProvider::class.java)

    override fun showErrorDialog(error: ErrorStatus) {
        ErrorDialogFragment.newInstance(error) { finishOnErrorAction(this, it) }
            .show(supportFragmentManager, ErrorDialogFragment::class.java.simpleName)
    }

    fun loadZelleFragment(productGuid: String?) {
        val config = ConfigurationRegistry.get(FiservZelleConfiguration::class.java)
        try {
            // A null productGuid makes the !! below throw inside the try, so it lands in the catch
            // and shows an error dialog instead of crashing; the same holds for any exception from
            // the constructor, the factory or the transaction.
            val params: ZelleParams = ZelleParams(
                config.applicationName,
                config.baseURL,
                config.institutionId,
                config.product,
                productGuid!!
            )
            params.enabled = true
            val factory = ZelleFragmentFactory(this, params)
            // replace swaps out whatever fragment sits in the fiserv_zelle_fragment container, so
            // repeated requests leave a single fragment rather than stacking them.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fiserv_zelle_fragment, factory.create())
                .commit()
        } catch (e: Exception) {
            Logger.error("Error Launching Fiserv Zelle: " + e.message)
            // No error code is available from a caught exception, so an empty ErrorDataContainer
            // goes to the handler.
            showErrorDialog(
                errorHandler.handleError(
                    ErrorDataContainer()
                )
            )
        }
    }

    public override fun getCurrentNavItem(): StaticNavigationItem {
        return StaticNavigationItem.FISERVZELLE
    }

    override fun onNetworkEvent(status: NetworkEventListener.Status?, errorCode: Int) {
        Logger.info(status?.name)
        // The raw errorCode is looked up in the session to get its ErrorDataContainer; status is
        // only logged and has no effect on which dialog appears.
        val errorDataContainer: ErrorDataContainer = AppSession.getInstance().getError(errorCode)
        showErrorDialog(errorHandler.handleError(errorDataContainer))
    }

    public override fun onDataError(errorDataContainer: ErrorDataContainer?) {
        showErrorDialog(errorHandler.handleError(errorDataContainer))
    }

    override fun onZelleRequest(productGuid: String?) {
        Logger.info(productGuid)
        loadZelleFragment(productGuid)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_fiserv_zelle, R.id.fiserv_zelle_fragment)
        // When opened from a bottom navigation item the activity acts as a root screen, so the
        // last step hides the back button.
        inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        var title: String? =
            NavigationManager.findNavigationItem("FiservZelle")?.label?.string

        // Falls back to the BBZelleSSO.Link item's label when the FiservZelle item is absent or
        // has no label; if both are empty, the action bar title is left untouched.
        if (title.isNullOrEmpty()) {
            title =
                NavigationManager.findNavigationItem("BBZelleSSO.Link")?.label?.string
        }

        if (!title.isNullOrEmpty()) {
            actionBar.setTitle(title)
        }

        actionBar.setBackVisible(!inBackground)
    }

    companion object {
        private fun finishOnErrorAction(
            activity: FiservZelleActivity,
            action: ErrorStatus.Action
        ) {
            // Identity comparison works because enum constants are singletons; any other action
            // leaves the activity open.
            if (ErrorStatus.Action.BACK === action || ErrorStatus.Action.DISMISS === action) {
                activity.finish()
            }
        }
    }
}
