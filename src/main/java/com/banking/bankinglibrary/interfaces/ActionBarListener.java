package com.banking.bankinglibrary.interfaces;

/**
 * A host activity whose action bar title its fragments set, and which ActionBarWrapper tells about
 * its toolbar: menu items picked, actions, the up indicator. A listener takes the callbacks it
 * needs.
 */
public interface ActionBarListener {

    void setTitle2(String title);

    default void setActionBarTitle(String title) {
        setTitle2(title);
    }

    /** A toolbar menu item was picked; true when handled. */
    default boolean onActionItemSelected(int itemId) {
        return false;
    }

    /** A toolbar action with its payload; true when handled. */
    default boolean onAction(int action, Object payload) {
        return false;
    }

    default void onUpIndicatorChanged(int upIndicatorResId) {
    }
}
