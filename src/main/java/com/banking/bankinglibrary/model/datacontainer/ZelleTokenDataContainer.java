package com.banking.bankinglibrary.model.datacontainer;

/**
 * The token the Zelle web page is opened with.
 */
public class ZelleTokenDataContainer extends BaseDataContainer {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
