package com.banking.bankinglibrary.adapters;

/**
 * Told when the user turns off the automatic payment rule at a position of the list.
 */
public interface AutoPayListener {

    void onTurnOffRule(int position);
}
