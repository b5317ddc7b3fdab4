/*
 * Reads a successful body as a Subscription and returns it for session storage; error parsing is
 * inherited.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;

import app.http.HttpResponse;

public class SubscriptionHandler extends XmlResponseParser
{
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(Subscription.class, body);
	}
}
