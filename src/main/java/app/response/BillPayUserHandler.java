/*
 * Handles the bill pay user response by copying the parsed login ID and email address into
 * AppSession instead of returning a container. The result is success only if that leaves a
 * non-empty pending GUID. A missing customer ID becomes a locally built USER_ERROR.
 */
package app.response;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BillPayUserDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.utils.Utils;

import app.http.HttpResponse;
import app.session.AppSession;

public class BillPayUserHandler extends BillPayErrorParser
{
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		BillPayUserDataContainer dataContainer = serializer.read(BillPayUserDataContainer.class, body);
		// The login ID becomes the pending GUID that hasCustomerId checks straight afterwards.
		AppSession.getInstance().setPendingGuid(dataContainer.getLoginId());
		AppSession.getInstance().setMobileGuid(dataContainer.getEmailAddress());
		// Returns null because the values already live in the session.
		return null;
	}
	
	@Override
	public int handleResponse(HttpResponse httpResponse) throws Exception
	{
		int result;
		statusCode = httpResponse.getStatusCode();
		AppSession appSession = AppSession.getInstance();

		if (!isSuccessful(httpResponse))
		{
			ErrorDataContainer errorDataContainer = parseError(httpResponse);
			if (errorDataContainer != null)
			{
				appSession.setError(statusCode, errorDataContainer);
			}
			result = 2008;
		}
		else
		{
			if (httpResponse.getBody() != null)
			{
				parseBody(httpResponse);
				if (hasCustomerId())
				{
					result = 2002;
				}
				else
				{
					// Builds the error from the resource string so the session holds a USER_ERROR
					// keyed by this status code.
					ErrorDataContainer errorDataContainer = new ErrorDataContainer();
					errorDataContainer.setErrorType("USER_ERROR");
					errorDataContainer.setErrorMessage(Utils.getStringResource(R.string.bill_noCustomerID));
					errorDataContainer.setErrorCode("bill_noCustomerID");
					AppSession.getInstance().setError(statusCode, errorDataContainer);
					result = 2008;
				}

			}
			else
			{
				// A successful status with no body still gives the error result, and no session
				// error is set.
				result = 2008;
			}
		}
		return result;
	}
	
    /**
     * True only when the pending GUID is neither null nor empty; for example an empty string gives
     * false.
     */
    public boolean hasCustomerId()
    {
        boolean retValue = false;
        final String customerId = AppSession.getInstance().getPendingGuid();
        if (!TextUtils.isEmpty(customerId))
        {
            retValue = true;
        }
        return retValue;
    }
}
