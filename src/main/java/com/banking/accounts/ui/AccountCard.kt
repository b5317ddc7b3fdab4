/*
 * Shows one account as a card and fills it from an AccountCardModel in bind. Each bind call sets
 * the corner shape, the background, the favorite icon, the actions and utilities row, the
 * metadata, the warning and the attributes list. It hides any section that has no content. The
 * click listeners are attached by separate calls that take the same model. The nested attributes
 * list is set up once, at construction, with this card's view pool and prefetch count.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.banking.databinding.AccountCardViewBinding

import models.ActionLinkModel
import models.FavoriteIconModel

import app.accounts.ui.AccountAttributesAdapter
import app.accounts.ui.setCornerRadii

import com.banking.R
import com.banking.accounts.models.AccountCardModel
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.ui.widgets.IconMessageView
import com.google.android.material.card.MaterialCardView

import theme.ThemeColors

import app.common.models.ErrorMessageModel

class AccountCard @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  /**
   * Inflates the layout and attaches it to this view, so the root and every child view below come
   * from this binding.
   */
  private val binding = AccountCardViewBinding
    .inflate(LayoutInflater.from(context), this, true)

  private val cardView: MaterialCardView = binding.root
  private val attributesList: UntouchableInnerRecyclerView = binding.accountAttributesList
  private val iconLabelView: IconTitleIconView = binding.iconLabelIconView
  private val actionUtilityView: ActionUtilityView = binding.actionUtilityView
  private val warningView: IconMessageView = binding.warningMessageView
  private val metaDataView: TextView = binding.accountMetaDataView
  /**
   * Each card creates its own pool, so it only recycles rows for this card's attributes list.
   */
  private val recycledViewPool = RecyclerView.RecycledViewPool()
  private val initialPrefetchCount: Int = 10

  /**
   * Kotlin runs initializers in the order they are declared, so recycledViewPool and
   * initialPrefetchCount are already set when this block runs. If the block came earlier, the pool
   * would still be null.
   */
  init {
    attributesList.setupNestedRecyclerView(context)
  }

  /**
   * position controls only the corner rounding, and every other setting comes from the model.
   */
  fun bind(accountCardModel: AccountCardModel, position: Int) {

    // Only the first position gets rounded top corners, and only when grouping is off or the card
    // is in the favorite group. For example, position 0 with grouping off gets 40f top corners.
    // Position 0 in a grouped non-favorite list, or any later position, gets square corners.
    if (position == 0 && (!accountCardModel.isGroupingEnabled || accountCardModel.isFavoriteGroup))
      cardView.setCornerRadii(
        topLeft = 40f,
        topRight = 40f,
        bottomLeft = 0f,
        bottomRight = 0f
      )
    else {
      cardView.setCornerRadii(
        topLeft = 0f,
        topRight = 0f,
        bottomLeft = 0f,
        bottomRight = 0f
      )
    }

    val backgroundColor = if (accountCardModel.isFavoriteGroup) {
      R.color.white
    } else {
      R.color.card_view_non_favorite_layout_background_color
    }

    // The color is applied only for grouped non-favorite cards, so in practice it is always the
    // non-favorite color here. In every other case the card background is left as it is.
    if ((!accountCardModel.isFavoriteGroup) && accountCardModel.isGroupingEnabled)
      cardView.setCardBackgroundColor(ContextCompat.getColor(context, backgroundColor))

    // The favorite icon is only offered for grouped, non-MX accounts
    if (!accountCardModel.isGroupingEnabled || accountCardModel.accountFeatureCardModel.mxAccount == true) {
      // When grouping is off or the account is MX, the icon model gets resource id 0 and
      // isFavorite is false.
      iconLabelView.bindModel(
        FavoriteIconModel(
          affiliateLogo = accountCardModel.accountFeatureCardModel.logoUrl,
          affiliateName = accountCardModel.accountFeatureCardModel.title,
          iconResourceId = 0,
          isFavorite = false,
          preferenceId = accountCardModel.accountFeatureCardModel.preferenceId
        )
      )
    } else {
      iconLabelView.bindModel(
        FavoriteIconModel(
          affiliateLogo = accountCardModel.accountFeatureCardModel.logoUrl,
          affiliateName = accountCardModel.accountFeatureCardModel.title,
          iconResourceId = R.drawable.favorite_icon,
          isFavorite = accountCardModel.accountFeatureCardModel.isFavorite,
          preferenceId = accountCardModel.accountFeatureCardModel.preferenceId
        )
      )
    }

    actionUtilityView.bindActionsAndUtilities(accountCardModel.accountFeatureCardModel.actions, accountCardModel.accountFeatureCardModel.utilities)

    with(actionUtilityView) {
      val actions = accountCardModel.accountFeatureCardModel.actions
      val utilities = accountCardModel.accountFeatureCardModel.utilities
      // The and operator evaluates both checks, and the row is hidden only when both lists are
      // empty. For example, no actions but two utilities keeps it visible.
      if (actions.isEmpty() and utilities.isEmpty()) {
        isVisible = false
      }
      else {
        isVisible = true
        bindActionsAndUtilities(actions, utilities)
      }
    }

    // Metadata is looked up for the supported locale. Missing metadata and empty text are both
    // treated as empty and hide the view.
    val metaDataText = accountCardModel.accountFeatureCardModel.metadata?.getStringForLocale(Utils.getSupportedLocale())
    val isMetaDataEmpty = metaDataText.isNullOrEmpty()

    if (!isMetaDataEmpty) {
      metaDataView.isVisible = true
      metaDataView.text = accountCardModel.accountFeatureCardModel.metadata?.getStringForLocale(Utils.getSupportedLocale())
    }
    else {
      metaDataView.isVisible = false
    }

    val warningText = accountCardModel.accountFeatureCardModel.warning?.getStringForLocale(Utils.getSupportedLocale())
    val isWarningEmpty = warningText.isNullOrEmpty()

    if (isWarningEmpty.not()) {
      warningView.isVisible = true
      // The warning background follows the same rule as the corner rounding: white for ungrouped
      // or favorite cards, and the non-favorite color otherwise.
      val warningBackgroundColorAttr = if (!accountCardModel.isGroupingEnabled || accountCardModel.isFavoriteGroup) {
        R.color.white
      } else {
        R.color.card_view_non_favorite_layout_background_color
      }
      warningView.showMessage(
        ErrorMessageModel(
          drawableResourceId = R.drawable.error_icon,
          message =
          accountCardModel.accountFeatureCardModel.warning?.getStringForLocale(Utils.getSupportedLocale()),
          backgroundColorId = warningBackgroundColorAttr
        )
      )
    }
    else {
      warningView.isVisible = false
    }

    // Each bind creates a new adapter, which replaces the attribute rows shown before.
    attributesList.adapter = AccountAttributesAdapter(accountCardModel.accountFeatureCardModel.attributes)
    // Visibility changes above can change the card's height, so it is redrawn and measured again.
    invalidate()
    requestLayout()
  }

  /**
   * The action link and the utility link both carry the card's id, so the callback can tell which
   * account was tapped.
   */
  fun setActionLinkOnClickListener(
    accountCardModel: AccountCardModel,
    onActionLinkSelected: (ActionLinkModel) -> Unit
  ) {
    actionUtilityView.setActionLinkOnClickListener(
      actionLinkModel = ActionLinkModel(
        actions = accountCardModel.accountFeatureCardModel.actions.toList(),
        linkId = accountCardModel.accountFeatureCardModel.id
      ), utilitiesLinkModel = ActionLinkModel(
        actions = accountCardModel.accountFeatureCardModel.utilities.toList(),
        linkId = accountCardModel.accountFeatureCardModel.id
      ),
      onActionOrUtilityLinkSelected = onActionLinkSelected
    )
  }

  fun setFavoriteIconOnClickListener(
    accountCardModel: AccountCardModel,
    onFavoriteIconSelected: (FavoriteIconModel) -> Unit
  ) {
    // The icon id comes from ThemeColors here, not from the fixed favorite drawable that bind
    // uses.
    val iconFavoriteModel = FavoriteIconModel(
      affiliateLogo = accountCardModel.accountFeatureCardModel.logoUrl,
      affiliateName = accountCardModel.accountFeatureCardModel.title,
      iconResourceId = ThemeColors.favoriteIconResource(),
      isFavorite = accountCardModel.accountFeatureCardModel.isFavorite,
      preferenceId = accountCardModel.accountFeatureCardModel.preferenceId
    )
    iconLabelView.setRightIconClickListener(iconFavoriteModel, onFavoriteIconSelected)
  }

  // Nested lists share one view pool and prefetch their first rows
  fun RecyclerView.setupNestedRecyclerView(context: Context) {
    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    // Sets how many inner rows are prefetched when this list sits inside another scrolling
    // RecyclerView.
    layoutManager.initialPrefetchItemCount = initialPrefetchCount
    this.layoutManager = layoutManager
    setRecycledViewPool(recycledViewPool)
  }
}
