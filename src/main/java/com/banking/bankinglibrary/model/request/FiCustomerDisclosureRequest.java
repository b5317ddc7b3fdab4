/*
 * Builds the gateway request that sends a disclosure value for one FI customer. The URL carries
 * the FIID, customer id and disclosure taken from the attached FiCustomerDisclosureInfoObj. The
 * body is an empty FICustomer root serialized with its namespace declarations, the headers come
 * from GatewayServiceRequest, and FICustomerDisclosureParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.FiCustomerDisclosureInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.FICustomerDisclosureParser;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

public class FiCustomerDisclosureRequest extends GatewayServiceRequest{

    /**
     * Method type code 4 is passed into the authorization signature that the inherited header code
     * builds, together with getURL.
     */
    public FiCustomerDisclosureRequest() { setMethodType(4); }

    @Override
    public String getRequestBody() throws Exception {
        // A fresh FICustomer with no fields set, so the body holds only the root element and its
        // namespaces.
        return serialize(new FICustomer());
    }

    @Override
    public String getURL() {
        // The cast assumes a FiCustomerDisclosureInfoObj was attached; any other info object
        // throws ClassCastException here.
        FiCustomerDisclosureInfoObj info = (FiCustomerDisclosureInfoObj)mBaseInfoObj;
        String uploadUrl = Utils.getFormattedString(R.string.update_ficustomer_disclosure_url, info.getFIID(),
                info.getFICustomerId(), info.getDisclosure());

        return mStrBaseUrl + uploadUrl;
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new FICustomerDisclosureParser();
    }

    /**
     * The root declares a default namespace plus the ns2 to ns4 prefixes, and strict=false lets
     * reading skip elements the class does not map.
     */
    @NamespaceList({
            @Namespace(reference = "http://schema.intuit.com/domain/banking/fiCustomer/v2"),
            @Namespace(prefix = "ns2", reference = "http://schema.intuit.com/fs/common/v2"),
            @Namespace(prefix = "ns3", reference = "http://schema.intuit.com/domain/banking/notification/v2"),
            @Namespace(prefix = "ns4", reference = "http://schema.intuit.com/domain/banking/challengeQuestionInfo/v2") })
    @Root(name = "FICustomer", strict = false)
    public static class FICustomer extends BaseInfoObj{
        // The private constructor means only code in the enclosing request can create instances.
        private FICustomer() {}
    }
}
