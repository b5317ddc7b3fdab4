package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import com.facebook.react.ReactRootView

/**
 * Custom view to host a react native view inside
 */
internal class RNAccountsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ReactRootView(context, attrs, defStyleAttr)
