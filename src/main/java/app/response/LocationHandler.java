/*
 * Parses the location body, keeps it in the public location field and also returns it. The result
 * can be read from the handler and is also offered for session storage.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;

import app.http.HttpResponse;

public class LocationHandler extends XmlResponseParser
{
	public LocationDataContainer location;

	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		final String body = new String(httpResponse.getBody());
		this.location = serializer.read(LocationDataContainer.class, body);
		return this.location;
	}
}
