/*
 * Reads a check image response: a side count plus the front and back image strings, each left as
 * text for the caller to decode.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The front and back images (base64) of a cleared check.
 */
@Root(name = "checkImage", strict = false)
public class CheckImageDataContainer extends BaseDataContainer {

    /**
     * A primitive int, so it reads 0 when the response omits it, and an omitted element looks the
     * same as an explicit zero.
     */
    @Element(name = "imageSides", required = false)
    private int imageSides;

    @Element(name = "chkImageFront", required = false)
    private String chkImageFront;

    @Element(name = "chkImageBack", required = false)
    private String chkImageBack;

    public int getImageSides() {
        return imageSides;
    }

    public void setImageSides(int imageSides) {
        this.imageSides = imageSides;
    }

    public String getChkImageFront() {
        return chkImageFront;
    }

    public void setChkImageFront(String chkImageFront) {
        this.chkImageFront = chkImageFront;
    }

    public String getChkImageBack() {
        return chkImageBack;
    }

    public void setChkImageBack(String chkImageBack) {
        this.chkImageBack = chkImageBack;
    }
}
