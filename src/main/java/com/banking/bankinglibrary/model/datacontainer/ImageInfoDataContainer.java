/*
 * Holds a single image string from the server, returned as read with no decoding; null when the
 * response omits imageData.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An image (base64) read from the server.
 */
@Root(name = "imageInfo", strict = false)
public class ImageInfoDataContainer extends BaseDataContainer {

    @Element(name = "imageData", required = false)
    private String imageData;

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }
}
