/*
 * Selects between the two login page variants, retail and business.
 */
package com.banking.bankinglibrary.epoxylogin

enum class LoginPageType {
    RETAIL, BUSINESS
}
