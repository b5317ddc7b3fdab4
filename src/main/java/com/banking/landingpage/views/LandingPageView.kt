/*
 * RelativeLayout holding an action button and a text field; button clicks go to the registered
 * ActionListener and setMyData replaces the shown text.
 */
package com.banking.landingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.banking.bankinglibrary.landingpage.R
import com.banking.databinding.LandingPageViewBinding
import ui.callback.ActionListener

class LandingPageView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // Inflated without attaching so init can add its root explicitly.
    val binding: LandingPageViewBinding = LandingPageViewBinding.inflate(LayoutInflater.from(context), this, false)
    // Lateinit, so setListener must run before the button is clicked; an earlier click throws
    // UninitializedPropertyAccessException.
    lateinit var controllerInterface: ActionListener

    init {
        // Inflate
        addView(binding.root)
        LayoutInflater.from(context).inflate(R.layout.view_landing_page, this, true)
        binding.actionButton.setOnClickListener { controllerInterface.onAction() }
    }

    public fun setListener(controller: ActionListener) {
        controllerInterface = controller
    }

    public fun setMyData(data: String) {
        binding.dataText.text = data
    }
}
