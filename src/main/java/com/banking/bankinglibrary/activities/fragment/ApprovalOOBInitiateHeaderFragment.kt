/*
 * Header fragment that keeps the approval item (a ViewState) for its tab and inflates a fixed
 * header layout. The item is read in onActivityCreated from the saved bundle or the launch intent.
 */
package com.banking.bankinglibrary.activities.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.approval.ViewState

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.AbstractTabFragment
import com.banking.bankinglibrary.utils.Utils

class ApprovalOOBInitiateHeaderFragment : AbstractTabFragment() {
    var approvalItem: ViewState? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // On recreation the bundle is checked first and the launch intent is the fallback, so a
        // bundle without the target key still yields the launched item.
        approvalItem =
            if (savedInstanceState == null) {
                val intent: Intent = getLaunchIntent()
                intent.getParcelableExtra<ViewState>(Utils.getStringResource(R.string.target))
            } else {
                savedInstanceState.getParcelable<ViewState>(Utils.getStringResource(R.string.target))
                    ?: getLaunchIntent().getParcelableExtra<ViewState>(Utils.getStringResource(R.string.target))
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the root's layout parameters aren't resolved against a
        // container.
        rootView = inflater.inflate(R.layout.approval_oob_header_layout, null)

        return rootView
    }

    override fun handleBackAction(): Boolean {
        return false
    }

    /**
     * No id produces a dialog.
     */
    override fun createDialogById(id: Int): Dialog? {
        return null
    }
}
