/*
 * Carries the password rules of the FI configuration: getPassword leads to a list of validators,
 * each pairing a pattern with the label that describes its rule to the user.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import java.util.List;

/** Credential rules: the password validators, each a pattern and the label of its rule. */
public class CredentialConfiguration extends FIConfiguration {

    public static class PasswordValidator {
        private String pattern;
        private LocalizationLabel label;

        public String getPattern() {
            return pattern;
        }

        public LocalizationLabel getLabel() {
            return label;
        }
    }

    public static class Password {
        /**
         * Null when the configuration gives no validators; the getter returns this list itself,
         * not a copy, so changes made by a caller show here.
         */
        private List<PasswordValidator> passwordValidators;

        public List<PasswordValidator> getPasswordValidators() {
            return passwordValidators;
        }
    }

    private Password password;

    public Password getPassword() {
        return password;
    }
}
