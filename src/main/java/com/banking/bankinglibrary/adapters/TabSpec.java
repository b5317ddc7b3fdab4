/*
 * Holds, in final fields, one tab's description: the fragment class to create, its tag, a numeric
 * id and the arguments bundle.
 */
package com.banking.bankinglibrary.adapters;

import android.os.Bundle;

public final class TabSpec {
    public final Class<?> fragmentClass;
    public final int id;
    public final Bundle args;
    public final String tag;

    /**
     * The constructor takes the tag before the id; args is stored as given, without a copy.
     */
    public TabSpec(Class<?> fragmentClass, String tag, int id, Bundle args) {
        this.id = id;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public Bundle getArgs() {
        return args;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }
}
