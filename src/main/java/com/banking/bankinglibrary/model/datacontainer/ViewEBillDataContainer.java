/*
 * Maps the viewEBill XML reply to the bill id and the bill document. The document can arrive as a
 * url, as inline content text, or as both. Each element is optional, so a caller has to check
 * which one is non-null.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The document of an e-bill.
 */
@Root(name = "viewEBill", strict = false)
public class ViewEBillDataContainer extends BaseDataContainer {

    @Element(name = "billId", required = false)
    private String billId;

    @Element(name = "url", required = false)
    private String url;

    @Element(name = "content", required = false)
    private String content;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
