package com.banking.bankinglibrary.model.JSON;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

/**
 * A configured text: the default string plus translations keyed by language ("es", "fr" ...).
 */
public class LocalizationLabel {

    protected String string;

    protected Map<String, String> translations;

    public LocalizationLabel() {
    }

    public LocalizationLabel(String string, Map<String, String> translations) {
        this.string = string;
        this.translations = translations;
    }

    public String getString() {
        return string;
    }

    /** The translation for the locale's language, else the default string. */
    public String getStringForLocale(Locale locale) {
        if (locale != null && translations != null) {
            String text = translations.get(locale.getLanguage());
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return string;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(string);
    }
}
