/*
 * Shows a static header by inflating its layout with no parent. It holds no state or listeners
 * and, unlike SecurityCodeFragment, does not call super.onCreateView.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.BankingBaseFragment

class SecurityCodeHeaderFragment : BankingBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.security_code_header_layout, null)
        return rootView
    }
}
