/*
 * Checks the masked user-ID field: after setMaskedText the display hides part of the value, while
 * getUnmaskedText returns it whole. Typing through setText replaces the hidden value, and a null
 * unmasked value reads back as an empty string.
 */
package com.banking.bankinglibrary.components;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The saved user ID on the login screen (job 3.2): shown masked, sent in full, replaced by typing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTextMaskingTest {

    @Test
    public void savedUserIdIsShownMaskedAndUsedInFullUntilTheUserTypes() {
        EditTextMasking field = new EditTextMasking(RuntimeEnvironment.getApplication());
        field.setMaskedText("jdoe");
        // For this four-character ID the first two characters stay visible and each later one
        // becomes an asterisk.
        assertEquals("jd**", field.getText().toString());
        assertEquals("jdoe", field.getUnmaskedText());

        field.setText("ssmith");
        assertEquals("ssmith", field.getUnmaskedText());

        field.setUnmaskedText(null);
        assertEquals("", field.getUnmaskedText());
    }
}
