package com.banking.bankinglibrary.model.datacontainer.subscription;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The condition of an alert subscription (a threshold, a frequency ...) as the editor shows it.
 */
public abstract class SubscriptionCondition implements Serializable {

    private String editorValue;

    private boolean editable = true;

    public String getEditorValue() {
        return editorValue;
    }

    public void setEditorValue(String editorValue) {
        this.editorValue = editorValue;
    }

    public boolean isEditable() {
        return editable;
    }

    /** True when no value has been set, so the alert fires without a condition. */
    public boolean hasNoCondition() {
        return TextUtils.isEmpty(editorValue);
    }
}
