/*
 * Reads a successful body as an RDCGetImageDataContainer and returns it for session storage, with
 * error parsing inherited from the superclass.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCGetImageDataContainer;

import app.http.HttpResponse;

public class RDCGetImageHandler extends XmlResponseParser {

    @Override
    public BaseDataContainer parseBody(final HttpResponse httpResponse) throws Exception {
        final String body = new String(httpResponse.getBody());
        return serializer.read(RDCGetImageDataContainer.class, body);
    }
}
