/*
 * Displays an accounts response as up to three vertical card lists, with collapsible grouping rows
 * for external and other accounts, plus message, error, RegDd and utility cards. Every view comes
 * from one binding inflated when the widget is created, and every list gets its setup in init
 * before any adapter is assigned. bindAccounts picks which lists to fill from the response and
 * builds an AccountCardsAdapter for each, handing it the three selection callbacks; the widget
 * keeps no reference to them. showMessage and showError reuse the same icon-title-description
 * card, and showLoading and hideLoading toggle the shimmer placeholder separately from all of
 * these.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.banking.databinding.AccountsWidgetBinding
import com.banking.databinding.GroupHeaderBinding
import com.banking.R
import com.banking.accounts.models.AccountCardModel
import com.banking.accounts.models.AccountsMessageModel
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ActionModel
import com.banking.core.models.response.ErrorResponse
import models.AccountsRegDdModel
import models.ActionLinkModel
import models.FavoriteIconModel
import models.IconTitleDescriptionModel
import models.TextCardModel
import theme.ThemeColors
import app.accounts.ui.AccountCardsAdapter
import app.accounts.ui.constrainToParent
import app.accounts.ui.setupLinearRecyclerView

class AccountsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Inflated with attachToParent true, so the layout's root is added as a child of this
     * LinearLayout and every view referenced below comes from it.
     */
    private val binding: AccountsWidgetBinding =
        AccountsWidgetBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The two grouping rows are GroupHeaderBinding instances, passed as such to bindGroupingRow.
     */
    private val externalAccountsGroupingRow = binding.externalAccountsGroupingRow
    private val otherAccountsGroupingRow = binding.otherAccountsGroupingRow
    private val verticalIconTitleDescriptionView = binding.verticalIconTitleDescriptionView
    private val favoriteAccountsList = binding.favoriteAccountsList
    private val externalAccountsList = binding.externalAccountsList
    private val otherAccountsList = binding.otherAccountsList
    private val regDDCardView = binding.regDDTextCardView
    private val utilityCardView = binding.utilityCardView

    init {
        // Each list is set up here so bindAccounts only has to assign adapters.
        favoriteAccountsList.setupLinearRecyclerView(context)
        externalAccountsList.setupLinearRecyclerView(context)
        otherAccountsList.setupLinearRecyclerView(context)

        // one constraint set is reused for both grouping rows
        val accountsLayoutConstraints = ConstraintSet()

        //constrain external accounts card layout group row and group items res
        accountsLayoutConstraints.clone(binding.externalAccountsGroupingRow.groupingRow)
        // clone copies this row's current constraints into the set, overwriting whatever the
        // previous clone left in it, and constrainToParent is then applied for that row with this
        // widget.
        accountsLayoutConstraints.constrainToParent(
            binding.externalAccountsGroupingRow.groupingRow, this
        )

        //constrain other accounts card layout group row and group items res
        accountsLayoutConstraints.clone(binding.otherAccountsGroupingRow.groupingRow)
        accountsLayoutConstraints.constrainToParent(
            binding.otherAccountsGroupingRow.groupingRow, this
        )
    }

    /**
     * Builds the grouping icon's rotation. It pivots at the icon's centre (0.5 of its own width
     * and height) and decelerates over 300 ms. fillAfter keeps the end angle after the animation
     * ends, so the icon stays turned. For example, collapsing runs from 180 to 360 and leaves the
     * icon at 360; expanding runs from 360 back to 180.
     */
    fun createRotateAnimation(degreesFrom: Float, degreesTo: Float): RotateAnimation {
        return RotateAnimation(
            degreesFrom,
            degreesTo,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            interpolator = DecelerateInterpolator()
            duration = 300
            fillAfter = true
        }
    }

    /**
     * Hides the shimmer placeholder and stops its animation; showLoading does the reverse.
     */
    fun hideLoading() {
        binding.accountsWidget.visibility = View.GONE
        binding.accountsWidget.stopShimmer()
    }

    /**
     * Sets the header's label and formatted count, wires its click to toggle the given list, and
     * only then makes the row visible. Calling it again for the same row replaces the previous
     * click listener, so the toggle always targets the latest list passed in. The list's starting
     * visibility is not touched here, so if the list is already visible the first click collapses
     * it.
     */
    fun bindGroupingRow(
        groupingLabel: String,
        itemCount: Int,
        groupingBinding: GroupHeaderBinding,
        accountsView: RecyclerView
    ) {
        val groupingRow: View = groupingBinding.groupingRow

        groupingBinding.groupLabel.text = groupingLabel
        groupingBinding.groupItemsCount.text = Utils.getFormattedString(
            R.string.accounts_widget_more_label, itemCount
        )

        // The rotation direction follows the list state: a visible list collapses with 180 to 360,
        // and a hidden list expands with 360 to 180, so the icon angle stays paired with the list.
        groupingRow.setOnClickListener {
            if (accountsView.visibility == View.VISIBLE) {
                groupingBinding.groupIcon.startAnimation(createRotateAnimation(180f, 360f))
                accountsView.visibility = View.GONE
            } else {
                groupingBinding.groupIcon.startAnimation(createRotateAnimation(360f, 180f))
                accountsView.visibility = View.VISIBLE
            }
        }
        groupingRow.visibility = View.VISIBLE
    }

    /**
     * Shows the shared card with the error icon. The title comes from the message type and is null
     * when type is null.
     */
    fun showMessage(accountsMessageModel: AccountsMessageModel) {
        verticalIconTitleDescriptionView.visibility = View.VISIBLE

        val iconTitleDescriptionModel = IconTitleDescriptionModel(
            R.drawable.error_icon,
            accountsMessageModel.type?.titleResourceId,
            accountsMessageModel.message
        )

        // The corner shape changes only when a utility card accompanies the message: 40f on the
        // first two arguments and 0f on the last two, the reverse of showUtilityCard's 0f, 0f,
        // 40f, 40f. Otherwise the card keeps whatever shape it already has.
        if (accountsMessageModel.isUtilityCardVisible) {
            verticalIconTitleDescriptionView.setCardCornerShapeAppearance(
                40f,
                40f,
                0f,
                0f
            )
        }

        verticalIconTitleDescriptionView.bindModel(iconTitleDescriptionModel)
        // invalidate and requestLayout make the widget redraw and remeasure after a child's
        // visibility and content have changed.
        invalidate()
        requestLayout()
    }

    /**
     * Does nothing when modelResponse is null, not even the final invalidate. Otherwise the when
     * checks run in order and only the first match applies. Favorites and otherAccounts both null
     * or empty gives the NO_ACCOUNTS message; empty favorites puts other accounts in the top list;
     * empty otherAccounts puts favorites there; otherwise favorites go on top and other accounts
     * under their own grouping row. External accounts are bound only in the last three cases, and
     * only when non-empty.
     */
    fun bindAccounts(
        modelResponse: AccountsResponseModel?,
        onAccountCardSelected: ((AccountCardModel) -> Unit),
        onActionLinkSelected: ((ActionLinkModel) -> Unit),
        onFavoriteIconSelected: ((FavoriteIconModel) -> Unit)
    ) {
        modelResponse?.run {
            when {
                //There is no favorites nor other accounts to show
                favorites.isNullOrEmpty() && otherAccounts.isNullOrEmpty() -> showMessage(
                    AccountsMessageModel(
                        type = AccountsMessageModel.AccountsMessageType.NO_ACCOUNTS,
                        message = message?.label?.getStringForLocale(Utils.getSupportedLocale()),
                        isUtilityCardVisible = false
                    )
                )

                //There is no favorites to show => show other accounts
                favorites.isNullOrEmpty() -> {
                    // With no favorites, otherAccounts fill the top list and pass false as the
                    // third AccountCardModel argument, as every non-favorite list does; only
                    // favorites pass true.
                    favoriteAccountsList.visibility = View.VISIBLE
                    favoriteAccountsList.adapter =
                        AccountCardsAdapter(
                            otherAccounts.map { AccountCardModel(it, groupingVisible, false) },
                            onAccountCardSelected, onActionLinkSelected, onFavoriteIconSelected
                        )

                    // The label falls back to an empty string when groupingExternalAcctsLabel is
                    // null, and the count is the list size; for example, three external accounts
                    // pass 3 to the formatted more label.
                    if (!externalAccounts.isNullOrEmpty()) {
                        bindGroupingRow(
                            groupingExternalAcctsLabel?.getStringForLocale(Utils.getSupportedLocale()).orEmpty(),
                            externalAccounts.size,
                            externalAccountsGroupingRow,
                            externalAccountsList
                        )
                        externalAccountsList.adapter = AccountCardsAdapter(
                            externalAccounts.map { AccountCardModel(it, groupingVisible, false) },
                            onAccountCardSelected, onActionLinkSelected, onFavoriteIconSelected
                        )
                    }
                }

                //There is no others to show => show favorites
                otherAccounts.isNullOrEmpty() -> {
                    favoriteAccountsList.visibility = View.VISIBLE
                    favoriteAccountsList.adapter =
                        AccountCardsAdapter(
                            favorites.map { AccountCardModel(it, groupingVisible, true) },
                            onAccountCardSelected, onActionLinkSelected, onFavoriteIconSelected
                        )

                    if (!externalAccounts.isNullOrEmpty()) {
                        bindGroupingRow(
                            groupingExternalAcctsLabel?.getStringForLocale(Utils.getSupportedLocale()).orEmpty(),
                            externalAccounts.size,
                            externalAccountsGroupingRow,
                            externalAccountsList
                        )
                        externalAccountsList.adapter = AccountCardsAdapter(
                            externalAccounts.map { AccountCardModel(it, groupingVisible, false) },
                            onAccountCardSelected, onActionLinkSelected, onFavoriteIconSelected
                        )
                    }
                }

                //There are both favorites and other accounts to show favorites + group row + others
                else -> {
                    favoriteAccountsList.visibility = View.VISIBLE
                    favoriteAccountsList.adapter =
                        AccountCardsAdapter(
                            favorites.map { AccountCardModel(it, groupingVisible, true) },
                            onAccountCardSelected, onActionLinkSelected, onFavoriteIconSelected
                        )

                    if (!externalAccounts.isNullOrEmpty()) {
                        bindGroupingRow(
                            groupingExternalAcctsLabel?.getStringForLocale(Utils.getSupportedLocale()).orEmpty(),
                            externalAccounts.size,
                            externalAccountsGroupingRow,
                            externalAccountsList
                        )

                        externalAccountsList.adapter = AccountCardsAdapter(
                            externalAccounts.map { AccountCardModel(it, groupingVisible, false) },
                            onAccountCardSelected, onActionLinkSelected, onFavoriteIconSelected
                        )
                    }

                    // Only this branch binds the other-accounts grouping row, because favorites
                    // already occupy the top list here; a null groupingLabel falls back to an
                    // empty string in the same way.
                    bindGroupingRow(
                        groupingLabel?.getStringForLocale(Utils.getSupportedLocale()).orEmpty(),
                        otherAccounts.size,
                        otherAccountsGroupingRow,
                        otherAccountsList
                    )

                    otherAccountsList.adapter = AccountCardsAdapter(
                        otherAccounts.map { AccountCardModel(it, groupingVisible, false) },
                        onAccountCardSelected, onActionLinkSelected, onFavoriteIconSelected
                    )
                }
            }

            // Runs after every branch, including the message case.
            invalidate()
            requestLayout()
        }
    }

    /**
     * Reuses the message card with a fixed please-try-again title and the error's message. Unlike
     * showMessage, it never changes the card's corner shape.
     */
    fun showError(errorResponse: ErrorResponse) {
        verticalIconTitleDescriptionView.visibility = View.VISIBLE

        val iconTitleDescriptionModel = IconTitleDescriptionModel(
            R.drawable.error_icon, R.string.please_try_again, errorResponse.message
        )

        verticalIconTitleDescriptionView.bindModel(iconTitleDescriptionModel)

        invalidate()
        requestLayout()
    }

    /**
     * The placeholder is made visible before its shimmer starts.
     */
    fun showLoading() {
        binding.accountsWidget.apply {
            visibility = View.VISIBLE
            startShimmer()
        }
    }

    /**
     * Centres the model's text in the RegDd card at the md text size. The model's cornerRadius
     * goes to the last two corner arguments, and the first two stay 0f.
     */
    fun showRegDdCard(accountsRegDDModel: AccountsRegDdModel) {
        // getColor with a null theme resolves the colour resource without applying any theme
        // attributes.
        val textCardModel = TextCardModel(
            accountsRegDDModel.text,
            context.resources.getDimension(R.dimen.text_size_md),
            context.resources.getColor(R.color.regdd_card_view_text_color, null)
        )

        regDDCardView.run {
            visibility = View.VISIBLE
            bindModel(textCardModel)
            setTextGravity(Gravity.CENTER)
            setCardCornerShapeAppearance(0f, 0f, accountsRegDDModel.cornerRadius, accountsRegDDModel.cornerRadius)
        }
    }

    fun showUtilityCard(
        accountWidgetUtility: ActionModel,
        onAccountWidgetUtilityCardSelected: ((actionModel: ActionModel) -> Unit)
    ) {
        // The divider is shown together with the utility card.
        binding.utilityCardViewDivider.visibility = View.VISIBLE

        // The label is null when the action has none, and the text colour comes from the theme
        // rather than from a colour resource.
        val textCardModel = TextCardModel(
            label = accountWidgetUtility.label?.getStringForLocale(Utils.getSupportedLocale()),
            labelFontSize = context.resources.getDimension(R.dimen.text_size_xmd),
            labelColor = ThemeColors.textColor()
        )

        utilityCardView.run {
            visibility = View.VISIBLE
            bindModel(textCardModel)
            setTextGravity(Gravity.CENTER)
            setCardCornerShapeAppearance(0f, 0f, 40f, 40f)
            setCardViewOnClickListener(accountWidgetUtility, onAccountWidgetUtilityCardSelected)
        }
    }
}
