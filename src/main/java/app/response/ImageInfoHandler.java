/*
 * Parses the image info body into the imageInfo field, which callers read through getImageInfo.
 * parseBody returns null, so no container is handed back for session storage.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ImageInfoDataContainer;

import app.http.HttpResponse;

public class ImageInfoHandler extends XmlResponseParser
{
	public ImageInfoDataContainer imageInfo;

	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		final String body = new String(httpResponse.getBody());
		this.imageInfo = serializer.read(ImageInfoDataContainer.class, body);
		return null;
	}
	
	public ImageInfoDataContainer getImageInfo()
	{
		return this.imageInfo;
	}
}
