/*
 * Declares a single visit callback that receives a SettingsFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface SettingsVisitor
{
    void visit(SettingsFragment fragment);
}
