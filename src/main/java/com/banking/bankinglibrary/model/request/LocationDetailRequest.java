/*
 * Looks up locations for an FI with method type code 2. It picks either a coordinate search or a
 * free-text address search, depending on which fields LocationDetailInfoObj has set, and appends
 * that query to the formatted template.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.LocationDetailInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.LocationHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LocationDetailRequest extends GatewayServiceRequest {

    public LocationDetailRequest() {
        setMethodType(2);
    }

    @Override
    public String getURL() {
        LocationDetailInfoObj locationInfo  = (LocationDetailInfoObj) mBaseInfoObj;

        String uploadUrl = Utils.getFormattedString(R.string.location_detail_url,
                locationInfo.getFiid());

        // Coordinates take priority when both are set, even if an address is also present. For
        // example, latitude 40.7 and longitude -74.0 append latitude=40.7&longitude=-74.0,
        // unencoded.
        if (locationInfo.getLatitude() != null && locationInfo.getLongitude() != null) {
            // Search by latitude and longitude
            uploadUrl += "latitude=" + locationInfo.getLatitude() + "&longitude=" + locationInfo.getLongitude();
        } else {
            String address = locationInfo.getAddressLine();
            // With neither coordinates nor an address, nothing is appended and the bare template
            // URL is sent.
            if (address != null) {
                try {
                    // Encoding keeps spaces and ampersands in the address from breaking the query;
                    // if encoding fails, the raw address is appended.
                    address = URLEncoder.encode(address, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Unlikely to get an unsupported encoding of UTF-8.
                }
                uploadUrl += "search=" + address;
            }
        }

        return mStrBaseUrl + uploadUrl;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new LocationHandler();
    }
}
