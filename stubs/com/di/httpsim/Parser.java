// Stand-in for the vendor SDK's com.di.httpsim.Parser (no registry serves it): the demo mode's HTTP simulator.
// parse() loads the demo responses (the app reads them from the asset httpsim-demo-responses.cfg); each entry is
// a request line ("GET /path HTTP/1.1"), the response's status code on the next line, then "Name: value" header
// lines, an empty line and the body up to a line "----". getResponse() answers a request line from them, or 404,
// echoing the request's transaction id headers as a server does.
package com.di.httpsim;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Parser {
  private static final Parser INSTANCE = new Parser();
  private final Map<String, Response> responses = new HashMap<>();

  private Parser() {
  }

  public static Parser getInstance() {
    return INSTANCE;
  }

  /** Loads the demo responses; true when the text holds at least one. */
  public synchronized boolean parse(String config) {
    responses.clear();
    String[] lines = config == null ? new String[0] : config.split("\r?\n", -1);
    int i = 0;
    while (i < lines.length) {
      String requestLine = lines[i++].trim();
      if (requestLine.isEmpty() || i >= lines.length) {
        continue;
      }
      int status = Integer.parseInt(lines[i++].trim());
      // Header names are case-insensitive, as in HTTP.
      Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      while (i < lines.length && !lines[i].isEmpty()) {
        int colon = lines[i].indexOf(':');
        if (colon > 0) {
          headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
        }
        i++;
      }
      StringBuilder body = new StringBuilder();
      for (i++; i < lines.length && !lines[i].equals("----"); i++) {
        body.append(body.length() > 0 ? "\n" : "").append(lines[i]);
      }
      i++;
      responses.put(requestLine, new Response(status, headers, body.toString()));
    }
    return !responses.isEmpty();
  }

  public Response getResponse(String requestLine, Map<String, String> headers, String body) {
    Response response = answer(requestLine);
    // Like a server, the simulator echoes the request's transaction id headers.
    Map<String, String> echoed = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    echoed.putAll(response.getHeaders());
    for (String name : new String[] {"intuit_tid", "transactionId", "di_tid"}) {
      if (headers != null && headers.get(name) != null) {
        echoed.put(name, headers.get(name));
      }
    }
    return new Response(response.getStatusCode(), echoed, response.getBody());
  }

  public Response getResponse(String requestLine, List<String> headers, String body) {
    return answer(requestLine);
  }

  private synchronized Response answer(String requestLine) {
    Response response = responses.get(requestLine.trim());
    return response != null ? response : new Response(404, Collections.emptyMap(), null);
  }
}
