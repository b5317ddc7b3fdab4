/*
 * Shows up to two action buttons and one utility button, filled from the first entry of an action
 * list and the first entry of a utility list. bindActionsAndUtilities hides all three buttons,
 * then checks the first utility's URL for a marker substring. If the marker is found, the utility
 * takes the first action button and the action moves to the second; otherwise the utility gets its
 * own button. The choice is kept in a flag that setActionLinkOnClickListener reads, so binding
 * must come before setting listeners.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.banking.databinding.ActionUtilityBinding
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.ActionModel
import app.accounts.ui.constrainToParent
import models.ActionLinkModel

internal class ActionUtilityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private val binding = ActionUtilityBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * False until a bind finds the marker in the first utility's URL, and recomputed on every
     * bind.
     */
    private var freedomPayActive = false

    init {
        // One color state list styles the text, ripple and stroke of both action buttons; the
        // utility button keeps its layout styling.
        val csl = ColorConfig.createPrimaryButtonColors()

        binding.actionButton.setTextColor(csl)
        binding.actionButton.rippleColor = csl
        binding.actionButton.strokeColor = csl

        binding.actionButton2.setTextColor(csl)
        binding.actionButton2.rippleColor = csl
        binding.actionButton2.strokeColor = csl

        // The cloned set is local to this block and is not kept after init.
        ConstraintSet().apply {
            clone(binding.actionUtilityLayout)
            constrainToParent(binding.actionUtilityLayout, this@ActionUtilityView)
        }
    }

    fun bindActionsAndUtilities(actions: List<ActionModel>, utilities: List<ActionModel>) {
        // Hiding everything first stops buttons from an earlier bind staying visible when the new
        // lists are shorter or empty.
        binding.actionButton.isVisible = false
        binding.actionButton2.isVisible = false
        binding.utilityButton.isVisible = false

        if (utilities.isNotEmpty()) {
            // A null URL gives false through the == true check, and only the first utility is
            // inspected.
            freedomPayActive = utilities.first().url?.contains("Freedom+Pay") == true

            if (freedomPayActive) {
                binding.actionButton.isVisible = true
                binding.actionButton.text = utilities.first().label?.getStringForLocale(Utils.getSupportedLocale())
            } else {
                binding.utilityButton.isVisible = true
                binding.utilityButton.text = utilities.first().label?.getStringForLocale(Utils.getSupportedLocale())
            }
        } else {
            freedomPayActive = false
        }

        // Example: one utility with the marker plus one action gives actionButton the utility
        // label and actionButton2 the action label; without the marker, utilityButton shows the
        // utility and actionButton the action.
        if (actions.isNotEmpty()) {
            if (freedomPayActive) {
                binding.actionButton2.isVisible = true
                binding.actionButton2.text = actions.first().label?.getStringForLocale(Utils.getSupportedLocale())
            } else {
                binding.actionButton.isVisible = true
                binding.actionButton.text = actions.first().label?.getStringForLocale(Utils.getSupportedLocale())
            }
        }
    }

    fun setActionLinkOnClickListener(
        actionLinkModel: ActionLinkModel,
        utilitiesLinkModel: ActionLinkModel,
        onActionOrUtilityLinkSelected: ((actionLinkModel: ActionLinkModel) -> Unit)
    ) {
        // Listener routing mirrors the layout chosen in the last bind, so each visible button
        // reports the link model of the entry it displays.
        if (freedomPayActive) {
            binding.actionButton.setOnClickListener {
                onActionOrUtilityLinkSelected.invoke(utilitiesLinkModel)
            }

            binding.actionButton2.setOnClickListener {
                onActionOrUtilityLinkSelected.invoke(actionLinkModel)
            }
        } else {
            binding.actionButton.setOnClickListener {
                onActionOrUtilityLinkSelected.invoke(actionLinkModel)
            }
        }

        // While the flag is true the utility button is hidden, so this handler only matters in the
        // other layout.
        binding.utilityButton.setOnClickListener {
            onActionOrUtilityLinkSelected.invoke(utilitiesLinkModel)
        }
    }
}
