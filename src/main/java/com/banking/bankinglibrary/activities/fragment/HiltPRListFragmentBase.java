package com.banking.bankinglibrary.activities.fragment;

/**
 * Base of the purchase-rewards offer list; it shows the rewards account chosen on the rewards
 * screens (AccountSelectionFragmentBase).
 */
public abstract class HiltPRListFragmentBase extends AccountSelectionFragmentBase {
}
