package com.banking.bankinglibrary.model.JSON.navigation

import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import expandable.models.ExpandableGroup

/** One section of the More page: a title, its icon and its items. */
data class MorePageNavigationSection(
    val label: String,
    private val icon: String?,
    private val sectionItems: List<Item>
) : ExpandableGroup<Item> {
    override fun getTitle(): String = label

    override fun getItems(): List<Item> = sectionItems

    override fun getItemCount(): Int = sectionItems.size

    override fun getIconUrl(): String? = icon
}
