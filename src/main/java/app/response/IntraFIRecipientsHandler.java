/*
 * Keeps an IntraFIRecipientsDataContainer in the session after a success or error result. On
 * success it holds the parsed list, or is an empty container if none was stored; on error it is a
 * container flagged as an error. The parsed recipients are also handed to IntraFIRecipientsUtils.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsUtils;

import app.http.HttpResponse;
import app.session.AppSession;

public class IntraFIRecipientsHandler extends XmlResponseParser
{
	@Override
	public ErrorDataContainer parseError(HttpResponse httpResponse) throws Exception
	{
		// Stores an error-flagged container before delegating, so one is in place even if the
		// superclass parse throws.
		final AppSession appSession = AppSession.getInstance();
		final IntraFIRecipientsDataContainer dataContainer = new IntraFIRecipientsDataContainer();
		dataContainer.setError(true);
		appSession.storeDataContainer(dataContainer);
		
		return super.parseError(httpResponse);
	}
	
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		IntraFIRecipientsDataContainer dataContainer = serializer.read(IntraFIRecipientsDataContainer.class, body);
		IntraFIRecipientsUtils.setIntraFIRecipientsList(dataContainer.getRecipients());
		return dataContainer;
	}
	
	@Override
	public int handleResponse(HttpResponse httpResponse) throws Exception
	{
		// The superclass decides between success and error and, on success, may already have
		// stored the parsed container.
		int returnedStatusCodeValue = super.handleResponse(httpResponse);
		
		if (2002 == returnedStatusCodeValue)
		{
			final AppSession appSession = AppSession.getInstance();
			
			// Make sure an (empty) recipients container is always available after success
			if(null == appSession.getDataContainer(IntraFIRecipientsDataContainer.class.getName()))
			{
				appSession.storeDataContainer(new IntraFIRecipientsDataContainer());	
			}
		}
		else if (2008 == returnedStatusCodeValue)
		{
			// On the error result, an error-flagged container is stored again after parseError has
			// finished.
			final AppSession appSession = AppSession.getInstance();
			final IntraFIRecipientsDataContainer dataContainer = new IntraFIRecipientsDataContainer();
			dataContainer.setError(true);
			appSession.storeDataContainer(dataContainer);
		}
		
		return returnedStatusCodeValue;
	}
}
