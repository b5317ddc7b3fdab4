package app.response;

import app.http.HttpResponse;

public class FireAndForgetHandler extends XmlResponseParser
{
	@Override
	public int handleResponse(HttpResponse httpResponse) throws Exception
	{
		// Failures are parsed but the result is discarded, and parsing exceptions are swallowed.
		// The result is always 2005.
		try
		{
			if(!isSuccessful(httpResponse))
			{
				parseError(httpResponse);
			}
		}
		catch (Exception e)
		{
			// Ignore any error parsing the response
		}
		// fire-and-forget result
		return 2005;	
	}
}
