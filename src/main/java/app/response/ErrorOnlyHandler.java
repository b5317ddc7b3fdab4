/*
 * Reports only success or failure and never parses a body. A failed status becomes an
 * ErrorDataContainer holding the HTTP status and, when there is a body, its raw text as the
 * message.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import app.http.HttpResponse;
import app.session.AppSession;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

public class ErrorOnlyHandler extends XmlResponseParser {

    @Override
    public int handleResponse(final HttpResponse httpResponse) throws Exception {
        if (!isSuccessful(httpResponse)) {
            final ErrorDataContainer dataContainer = new ErrorDataContainer();
            dataContainer.setHttpStatusCode(httpResponse.getHttpStatusCode());
            if (httpResponse.getBody() != null) {
                dataContainer.setErrorMessage(new String(httpResponse.getBody()));
            }
            // The error is keyed by this request constant, not by the status code as in the base
            // handler.
            AppSession.getInstance().setError(BaseRequestCreator.REQUEST_INITIATE_MCW_INTERACTION, dataContainer);
            // error result
            return 2008;
        }
        // success result
        return 2002;
    }
}
