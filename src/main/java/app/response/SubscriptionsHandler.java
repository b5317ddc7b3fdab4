package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscriptions;

import app.http.HttpResponse;

/**
 * SubscriptionsHandler This class provides Data Container which is populated by XML response.
 * 
 */

public class SubscriptionsHandler extends XmlResponseParser
{
    @Override
    public BaseDataContainer parseBody(final HttpResponse httpResponse) throws Exception
    {
        final String body = new String(httpResponse.getBody());
        // Any exception from reading the body propagates to the caller, because nothing here
        // catches it.
        return serializer.read(Subscriptions.class, body);
    }
}
