package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.google.gson.annotations.SerializedName;

/** The Epoxy login's unsecured configuration: the FI configuration wrapped in "configuration". */
public class EpoxyUnsecuredConfiguration {

    @SerializedName("configuration")
    public FIConfigurationDataContainer fiConfigurationDataContainer;
}
