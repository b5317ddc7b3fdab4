/*
 * Single-method component that injects a SessionManager; BaseHiltFragment.generatedComponent
 * returns it as a lambda.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface LoginFragmentComponent {
    void inject(SessionManager sessionManager);
}
