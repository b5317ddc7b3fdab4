package com.banking.bankinglibrary.model.JSON.userConfiguration;

import java.util.ArrayList;
import java.util.List;

/** The user's profile statuses and those that need an action now. */
public class ProfileStatusConfiguration {

    private List<ProfileStatus> profileStatuses = new ArrayList<>();

    private List<ProfileStatus> actionableStatuses = new ArrayList<>();

    public List<ProfileStatus> getProfileStatuses() {
        return profileStatuses;
    }

    public List<ProfileStatus> getActionableStatuses() {
        return actionableStatuses;
    }
}
