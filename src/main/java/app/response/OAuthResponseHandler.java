/*
 * Parses an OAuth-style body of comma-space separated key="value" pairs into the parameters map
 * and declares the key names used to read it. It returns nothing for session storage.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import java.util.HashMap;
import java.util.Map;

import app.http.HttpResponse;

public abstract class OAuthResponseHandler extends XmlResponseParser
{
	public final Map<String, String> parameters = new HashMap<String, String>();
	
	public final String oauthTokenHeader = "OAuth oauth_token";
	public final String consumerKeyHeader = "OAuth oauth_consumer_key";
	public final String consumerSecretKey = "oauth_consumer_secret";
	public final String tokenSecretKey = "oauth_token_secret";
	public final String tokenExpiryKey = "oauth_token_expiry";
	public final String customerIdKey = "ficustomerId";
	public final String authIdKey = "authId";
	
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String response = new String(httpResponse.getBody());
		// Body is a comma separated list of key="value" pairs
		final String[] pairs = response.split(", ");
		for (int i = 0; i < pairs.length; i++)
		{
			// Splits each pair on the first '=' only, then strips one leading and one trailing
			// quote. For example oauth_token="abc" maps oauth_token to abc. A pair without '='
			// maps to an empty string, and a repeated key keeps its last value.
			final String[] kv = pairs[i].split("=", 2);
			this.parameters.put(
					kv[0],
					kv.length == 1 ? "" : kv[1].replaceAll("^\"|\"$", "")
					.trim());
		}
		return null;
	}
}
