package com.banking.bankinglibrary.model.JSON.navigation

import com.banking.bankinglibrary.model.JSON.navigation.item.Item

/** One section of the More page: a title, its icon and its items. */
data class MorePageNavigationSection(
    val label: String,
    val iconUrl: String?,
    val items: List<Item>
)
