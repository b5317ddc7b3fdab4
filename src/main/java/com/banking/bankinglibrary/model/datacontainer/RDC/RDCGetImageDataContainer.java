/*
 * Maps an rdcImage element onto two strings. Its children are named mFrontImage and mBackImage,
 * exactly like the fields, m prefix included. Either image may be missing and then reads as null,
 * which a reader must tell apart from an empty string.
 */
package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The front and back images (base64) of a remote deposit.
 */
@Root(name = "rdcImage", strict = false)
public class RDCGetImageDataContainer extends BaseDataContainer {

    @Element(name = "mFrontImage", required = false)
    private String mFrontImage;

    @Element(name = "mBackImage", required = false)
    private String mBackImage;

    public String getmFrontImage() {
        return mFrontImage;
    }

    public void setmFrontImage(String mFrontImage) {
        this.mFrontImage = mFrontImage;
    }

    public String getmBackImage() {
        return mBackImage;
    }

    public void setmBackImage(String mBackImage) {
        this.mBackImage = mBackImage;
    }
}
