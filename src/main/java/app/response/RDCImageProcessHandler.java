/*
 * Handles the image processing response. Errors are read from the body as an RDCErrorDataContainer
 * carrying the HTTP status. On success, a non-empty session ID from the body is saved as the
 * session's login name before the container is returned.
 */
package app.response;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCImageProcessDataContainer;

import app.http.HttpResponse;
import app.session.AppSession;

public class RDCImageProcessHandler extends XmlResponseParser
{
	@Override
	public ErrorDataContainer parseError(final HttpResponse httpResponse) throws Exception
	{
		final RDCErrorDataContainer dataContainer = serializer.read(RDCErrorDataContainer.class, new String(httpResponse.getBody()));
		dataContainer.setHttpStatusCode(httpResponse.getHttpStatusCode());
		// Returned as an ErrorDataContainer, so callers treat it like any other parsed error.
		return dataContainer;
	}
	
	@Override
	public BaseDataContainer parseBody( final HttpResponse httpResponse) throws Exception
	{
		final RDCImageProcessDataContainer imageProcessDataContainer = serializer.read(RDCImageProcessDataContainer.class, new String(httpResponse.getBody()));
		final String sessionId = imageProcessDataContainer.getSessionId();
				
		// A null or empty session ID leaves the existing login name unchanged.
		if (!TextUtils.isEmpty(sessionId))
		{
			AppSession.getInstance().setLoginName(sessionId);
		}
		return imageProcessDataContainer;
	}
}
