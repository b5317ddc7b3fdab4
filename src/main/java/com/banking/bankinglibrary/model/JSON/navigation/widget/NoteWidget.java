/*
 * A note block on a configured page that holds a localized label and description; the constructor
 * fixes the widget type to the NOTE value and leaves the id empty.
 */
package com.banking.bankinglibrary.model.JSON.navigation.widget;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

/** A text note with a title. */
public class NoteWidget extends Widget {

    private LocalizationLabel label;

    private LocalizationLabel description;

    public NoteWidget() {
        super("", Type.NOTE.getValue());
    }

    public LocalizationLabel getLabel() {
        return label;
    }

    public LocalizationLabel getDescription() {
        return description;
    }
}
