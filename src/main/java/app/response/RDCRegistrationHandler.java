/*
 * Reads the registration body and returns the container for storage. When the body carries a
 * non-empty session ID, that ID is first saved as the session's login name.
 */
package app.response;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;

import app.http.HttpResponse;
import app.session.AppSession;

public class RDCRegistrationHandler extends XmlResponseParser
{
	@Override
	public BaseDataContainer parseBody(final HttpResponse httpResponse) throws Exception
	{
		final RDCRegistrationDataContainer registrationDataContainer = serializer.read(RDCRegistrationDataContainer.class, new String(httpResponse.getBody()));
		final String sessionId = registrationDataContainer.getSessionId();
				
		// A null or empty session ID keeps the current login name.
		if(!TextUtils.isEmpty(sessionId))
		{
			AppSession.getInstance().setLoginName(sessionId);
		}
		return registrationDataContainer;
	}
}
