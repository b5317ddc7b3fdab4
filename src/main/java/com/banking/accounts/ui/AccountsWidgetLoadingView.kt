/*
 * Draws a two-card loading placeholder. When the view is created, the cards get complementary
 * corner radii and both inner layouts are constrained to this view. The two shimmer layouts are
 * then started or stopped together through startShimmer and stopShimmer.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.banking.databinding.AccountsWidgetLoadingViewBinding
import app.accounts.ui.constrainToParent
import app.accounts.ui.setCornerRadii

class AccountsWidgetLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = AccountsWidgetLoadingViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private val firstCardView = binding.accountsLoadingCardViewFirst
    private val secondCardView = binding.accountsLoadingCardViewSecond
    private val firstShimmerLayout = binding.accountsLoadingViewShimmerLayoutFirst
    private val secondShimmerLayout = binding.accountsLoadingViewShimmerLayoutSecond

    init {
        // The first card gets 40f on its first two radii and the second card gets 40f on its last
        // two, with the remaining radii at 0f.
        firstCardView.setCornerRadii(
            40f, 40f, 0f, 0f
        )
        secondCardView.setCornerRadii(
            0f, 0f, 40f, 40f
        )

        // one constraint set is reused for both layouts
        val layoutConstraints = ConstraintSet()

        //constrain layout group row and group items res 1st.
        layoutConstraints.clone(binding.accountsWidgetLoadingViewLayoutFirst)
        // Each clone overwrites the shared set with that layout's constraints before
        // constrainToParent ties the layout to this view.
        layoutConstraints.constrainToParent(binding.accountsWidgetLoadingViewLayoutFirst, this)

        //constrain layout group row and group items res 2nd.
        layoutConstraints.clone(binding.accountsWidgetLoadingViewLayoutSecond)
        layoutConstraints.constrainToParent(binding.accountsWidgetLoadingViewLayoutSecond, this)
    }

    /**
     * Both shimmer layouts start and stop together, so the two placeholders animate in step.
     */
    fun startShimmer() {
        firstShimmerLayout.startShimmer()
        secondShimmerLayout.startShimmer()
    }

    fun stopShimmer() {
        firstShimmerLayout.stopShimmer()
        secondShimmerLayout.stopShimmer()
    }
}
