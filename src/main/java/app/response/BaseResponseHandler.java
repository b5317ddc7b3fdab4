/*
 * Turns an HTTP response into a result code and session state. handleResponse checks the status
 * first. On success it passes a non-null body to parseBody and stores any container returned in
 * AppSession; on failure it records parseError's container as the session error. Subclasses must
 * supply parseError and may override parseBody, which returns null here, so nothing is stored.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import app.http.HttpResponse;
import app.session.AppSession;

public abstract class BaseResponseHandler
{
    /**
     * Set from getStatusCode at the start of each handleResponse call and used as the key when an
     * error is put into the session.
     */
    public int statusCode;

    public boolean isSuccessful(final HttpResponse httpResponse)
    {
        final int httpStatusCode = httpResponse.getHttpStatusCode();
        // Only 200, 201, 202 and 204 count as success; for example 203 or 206 takes the error
        // path.
        return (200 == httpStatusCode || 201 == httpStatusCode || 204 == httpStatusCode || 202 == httpStatusCode);
    }

    public abstract ErrorDataContainer parseError(HttpResponse httpResponse) throws Exception;

    public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
    {
        return null;
    }

    public int handleResponse(final HttpResponse httpResponse) throws Exception
    {
        // The stored code comes from getStatusCode, while isSuccessful tests getHttpStatusCode.
        statusCode = httpResponse.getStatusCode();
        int result;
        if (isSuccessful(httpResponse))
        {
            if (httpResponse.getBody() != null)
            {
                BaseDataContainer dataContainer = parseBody(httpResponse);
                if (dataContainer != null)
                {
                    AppSession.getInstance().storeDataContainer(dataContainer);
                }
            }
            // success result
            result = 2002;
        }
        else
        {
            ErrorDataContainer errorDataContainer = parseError(httpResponse);
            if (errorDataContainer != null)
            {
                AppSession.getInstance().setError(statusCode, errorDataContainer);
            }
            // error result
            result = 2008;
        }
        return result;
    }
}
