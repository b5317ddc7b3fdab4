/*
 * Holds the switches that decide which account preference features the page offers, and the texts
 * it shows, under one optional configs object. Every field is nullable with a null default, so
 * each reader must pick its own fallback when a value is absent. The classes only hold data, and
 * nothing here checks or converts the values.
 */
package com.banking.core.models.response.settings.accountpreferences

/** What the account preferences page allows, and its texts. */
data class AccountPreferencesConfigurationResponseModel(
    val configs: Configs? = null
) {
    /**
     * nicknamesMaxLength is a String, so code that compares it with a nickname's length must parse
     * it first and decide what to do with a value that is not a number.
     */
    data class Configs(
        val hideAccountsEnabled: Boolean? = null,
        val nicknamesEnabled: Boolean? = null,
        val nicknamesMaxLength: String? = null,
        val maskMemberNumberForJointAcct: Boolean? = null,
        val removeMemberNumberForJointAcct: Boolean? = null,
        val localization: Localizations? = null
    )

    data class Localizations(
        val accountPreferencesPageTitle: String? = null,
        val accountPreferencesIndex: String? = null,
        val accountPreferencesChecked: String? = null,
        val accountPreferencesGrabbed: String? = null,
        val accountPreferencesDropped: String? = null,
        val accountPreferencesDroppedat: String? = null,
        val accountPreferencesHideLabel: String? = null,
        val accountPreferencesShowAccountLabel: String? = null,
        val accountPreferencesNicknameLabel: String? = null,
        val accountPreferencesNicknameInvalidError: String? = null,
        val accountPreferencesNicknameSoftLimitWarning: String? = null,
        val warningNicknameInput: String? = null,
        val jointOwnerLabel: String? = null,
        val jointlyOwnedAccountDefaultLabel: String? = null,
        val accountsErrorAccountsUnavailable: String? = null,
        val accountsErrorDataSafe: String? = null,
        val accountsNoAccountsEligibleText: String? = null,
        val accountsNoAccountsLabelText: String? = null,
        val featureNoAccessMsg: String? = null,
        val featureNoAccessSubMsg: String? = null,
        val featureNoAccessSupportCode: String? = null
    )
}
