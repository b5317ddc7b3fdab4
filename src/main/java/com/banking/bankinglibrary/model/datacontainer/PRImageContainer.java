package com.banking.bankinglibrary.model.datacontainer;

import android.graphics.Bitmap;

/**
 * A downloaded offer image, cached by its url.
 */
public class PRImageContainer extends BaseDataContainer {

    private Bitmap offerImage;

    public Bitmap getOfferImage() {
        return offerImage;
    }

    public void setOfferImage(Bitmap offerImage) {
        this.offerImage = offerImage;
    }
}
