/*
 * Parses a user configuration JSON with Gson and checks both parts. Navigation items become Item
 * subclasses chosen by their type field. The sections, once registered in ConfigurationRegistry,
 * can be fetched by their class.
 */
package com.banking.bankinglibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem;
import com.banking.bankinglibrary.model.JSON.userConfiguration.AccountsConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.util.List;

import app.config.ConfigurationRegistry;

/** The user configuration JSON: navigation items by their type field (looked up by featureId), sections via ConfigurationRegistry. */
public class UserConfigurationParsingTest {

    @Test
    public void navigationItemsAndSectionsAreRead() {
        String json = "{\"navigation\":{\"navigationItemsList\":["
                + "{\"type\":\"STANDARD\",\"id\":\"Accounts\",\"featureId\":\"Accounts\"},"
                + "{\"type\":\"SSO\",\"id\":\"BillPay\",\"url\":\"http://x\",\"sdks\":[{\"id\":\"CommHub\"}]}]},"
                + "\"accounts\":{\"hideMemberNumber\":true}}";
        UserConfigurationDataContainer config = new GsonBuilder()
                .registerTypeAdapterFactory(new PostConversionAdapterFactory()).create()
                .fromJson(json, UserConfigurationDataContainer.class);

        List<Item> items = config.getNavigation().getNavigationItemsList();
        assertEquals("Accounts", items.get(0).getId());
        // The SSO type yields an SSOItem that carries its url and its sdks list, which holds one
        // entry here.
        SSOItem sso = (SSOItem) items.get(1);
        assertEquals("http://x", sso.getUrl());
        assertEquals(1, sso.getSdks().size());
        // The lookup succeeds for the first item, whose id and featureId are both "Accounts".
        assertTrue(config.getNavigation().hasNavigationItem("Accounts"));

        // get finds a section only after register has run on the parsed container; the "accounts"
        // object's hideMemberNumber surfaces as shouldHideMemberNumber.
        ConfigurationRegistry.register(config);
        assertTrue(ConfigurationRegistry.get(AccountsConfiguration.class).shouldHideMemberNumber());
    }
}
