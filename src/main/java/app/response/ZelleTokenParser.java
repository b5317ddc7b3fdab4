/*
 * Maps a JSON token response to ZelleTokenDataContainer with Gson, decoding the body as UTF-8.
 * Unlike the XML parsers it extends BaseResponseParser, and a null response or body returns null
 * instead of throwing.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ZelleTokenDataContainer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

import app.parser.BaseResponseParser;
import app.http.HttpResponse;

public class ZelleTokenParser extends BaseResponseParser {
  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {

    if (response != null && response.getBody() != null) {
      String zelleTokenResponse = new String(response.getBody(), StandardCharsets.UTF_8);
      Gson gson = new GsonBuilder().create();
      return gson.fromJson(zelleTokenResponse, ZelleTokenDataContainer.class);
    } else {
      return null;
    }
  }
}
