package com.banking.core.models.response

/** The home page configuration: the actions (quick links) it shows. */
data class HomePageResponseModel(
    val actions: List<ActionModel> = emptyList()
)
