package com.banking.bankinglibrary.interfaces;

/**
 * A host activity whose action bar title its fragments set.
 */
public interface ActionBarListener {

    void setTitle2(String title);

    default void setActionBarTitle(String title) {
        setTitle2(title);
    }
}
