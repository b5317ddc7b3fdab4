/*
 * Fetches an image for an offer with method type 2. Callers set the offer and image ids through
 * the setters, getURL formats them into R.string.pr_getimage_url, and ImageInfoHandler reads the
 * reply. Unlike the other requests here, this class does not read mBaseInfoObj.
 */
package com.banking.bankinglibrary.model.request;

import app.response.BaseResponseHandler;
import app.response.ImageInfoHandler;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

public class PRImageRequest extends GatewayServiceRequest {
    private String mOfferId;
    private String mImageId;

    public String getImageId() {
        return mImageId;
    }

    public String getOfferId() {
        return mOfferId;
    }

    public PRImageRequest()
    {
        setMethodType( 2 );
    }

    @Override
    public BaseResponseHandler getResponseHandler (String responseString) {
        return new ImageInfoHandler();
    }

    @Override
    public String getURL()
    {
        // Both ids must be set before this runs; an id that was never set is passed to the
        // formatter as null.
        String path = Utils.getFormattedString(R.string.pr_getimage_url,
                getOfferId(), getImageId());

        String url = mStrBaseUrl + path;
        return url;
    }

    public void setImageId(String imageId) {
        mImageId = imageId;
    }

    public void setOfferId(String offerId) {
        mOfferId = offerId;
    }
}
