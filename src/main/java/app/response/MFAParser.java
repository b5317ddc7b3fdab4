package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;

import app.http.HttpResponse;

/**
 * 
 * MFAParser.java
 * 
 * Description: This class will be responsible for parsing the MFA response.
 * 
 * 
 */
public class MFAParser extends XmlResponseParser {
	

	/**
	 * Latest MFA result, overwritten by every parseBody call.
	 */
	public MFADataContainer mfa;
    /**
     * method to parse xml
     * 
     * @param response
     * @return BaseDataContainer
     * @exception Exception
     *                  Generic exception
     */
    @Override
    public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    	// Error parsing is inherited; malformed XML throws.
    	mfa = serializer.read(MFADataContainer.class, new String(response.getBody()));
       return mfa;
    }
	
}
