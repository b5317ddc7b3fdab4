/*
 * Fixed view-type codes the FAQ adapter uses to choose row layouts.
 */
package com.banking.bankinglibrary.adapters

enum class FAQViewType(private val value: Int) {
    HEADER(0), FAQ(1);

    fun getValue() = value

}
