package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/** Web view behaviour: whether non-fatal page load errors are checked (and ignored). */
public class WebViewConfiguration extends FIConfiguration {

    private boolean nonFatalErrorsCheckEnabled;

    public boolean isNonFatalErrorsCheckEnabled() {
        return nonFatalErrorsCheckEnabled;
    }
}
