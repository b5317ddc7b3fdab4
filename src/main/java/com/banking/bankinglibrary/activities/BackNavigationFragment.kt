package com.banking.bankinglibrary.activities

import com.banking.bankinglibrary.controller.BankingBaseFragment

abstract class BackNavigationFragment : BankingBaseFragment() {

    /**
     * Pops the parent manager's back stack, then removes this fragment by its id from the host activity;
     * always reports handled.
     */
    open fun navigateBack(): Boolean {
        parentFragmentManager.popBackStack()
        getIFSActivity().removeFragmentById(id)
        return true
    }

    /**
     * Runs the same steps as navigateBack.
     */
    open fun returnToParent(): Boolean {
        parentFragmentManager.popBackStack()
        getIFSActivity().removeFragmentById(id)
        return true
    }
}
