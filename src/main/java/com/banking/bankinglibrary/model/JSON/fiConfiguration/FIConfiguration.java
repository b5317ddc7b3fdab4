package com.banking.bankinglibrary.model.JSON.fiConfiguration;

/**
 * Base of the sections of the FI (pre-login) configuration that FiConfigs hands out by class.
 */
public abstract class FIConfiguration {
}
