/*
 * Performs one HTTPS request per execute call and wraps the opened connection in an HttpResponse
 * that the caller reads and then disconnects. The client's timeouts, redirect setting and header
 * map apply to every request it runs; an HttpRequest carries only the URL and method. execute
 * configures the connection, sends it by asking for the response code, and picks the success or
 * error stream as the body; in debug mode it logs that body without consuming it.
 */
package net.talveren.reward.sdk;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class GreeHttpClient {
  public static class HttpRequest {
    private URL requestUrl;
    private String method = null;

    HttpRequest(String url) throws MalformedURLException {
      this.requestUrl = new URL(url);
    }

    public void setMethod(String method) {
      this.method = method;
    }
  }

  static class HttpResponse {
    private HttpsURLConnection connection = null;

    BufferedInputStream stream = null;

    /**
     * Without a connection this reports 404 instead of throwing.
     */
    int getResponseCode() throws IOException {
      if (connection != null)
        return connection.getResponseCode();
      return GreeHttpClient.statusNotFound;
    }

    /**
     * Returns only the first value for the key, or null when the header is absent or there is no
     * connection.
     */
    String getHeader(String key) {
      if (connection != null) {
        List<String> result = connection.getHeaderFields().get(key);
        if (result != null)
          return result.get(0);
      }
      return null;
    }

    /**
     * Consumes the stream line by line and ends each line with '\n', so "a\r\nb" comes back as
     * "a\nb\n"; an IOException stops reading and returns what was gathered so far. A second call
     * returns "" unless the stream was reset.
     */
    String readBody() {
      StringBuilder builder = new StringBuilder();
      if (stream == null)
        return "";

      BufferedReader br = new BufferedReader(new InputStreamReader(stream));
      String line;
      try {
        while ((line = br.readLine()) != null) {
          builder.append(line);
          builder.append('\n');
        }
      } catch (IOException e1) {
        e1.printStackTrace();
      }
      return builder.toString();
    }

    void disconnect() {
      if (connection != null)
        connection.disconnect();
    }
  }

  static int statusOk = 200;
  static int statusNonAuthoritative = 203;
  static int statusNotFound = 404;
  static int statusBadRequest = 400;
  static String userAgentHeader = "User-Agent";
  static String retryAfterHeader = "Retry-After";
  private static String tag = "GreeHttpClient";
  /**
   * -1 leaves the connection's own default in place; any other value is passed on in milliseconds.
   */
  private int connectTimeout = -1;
  private int readTimeout = -1;
  private boolean followRedirects = true;

  private Map<String, String> requestProperties = new HashMap<String, String>();

  GreeHttpClient.HttpResponse execute(HttpRequest request) throws IOException {
    GreeHttpClient.HttpResponse response = new GreeHttpClient.HttpResponse();
    // The cast requires an https URL; openConnection on another scheme yields a different
    // connection class and the cast throws ClassCastException.
    response.connection = (HttpsURLConnection) request.requestUrl.openConnection();
    if (response.connection == null) {
      GreeRewardUtil.error(tag, "can not open connection. url:" + request.requestUrl);
      return null;
    }
    GreeRewardUtil.info(tag, "open connection. url:" + request.requestUrl);
    response.connection.setDoInput(true);
    response.connection.setDoOutput(false);
    response.connection.setUseCaches(false);
    response.connection.setInstanceFollowRedirects(this.followRedirects);
    if (this.connectTimeout != -1)
      response.connection.setConnectTimeout(this.connectTimeout);
    if (this.readTimeout != -1)
      response.connection.setReadTimeout(this.readTimeout);

    // Anything other than GET or POST falls back to GET
    if (!"GET".equals(request.method) && !"POST".equals(request.method)) {
      // Overwriting request.method keeps the debug log matching what was sent, so a null method is
      // logged as GET.
      request.method = "GET";
      response.connection.setRequestMethod("GET");
    } else {
      response.connection.setRequestMethod(request.method);
    }
    Iterator<String> it = this.requestProperties.keySet().iterator();
    String element;
    while (it.hasNext()) {
      element = it.next();
      response.connection.setRequestProperty(element, this.requestProperties.get(element));
    }
    // Asking for the response code sends the request, so every property and setting must be
    // applied before this line.
    int responseCode = response.connection.getResponseCode();
    // Only 200 reads the normal input stream; 203, 404 or any other code reads the error stream.
    response.stream =
        (responseCode == GreeHttpClient.statusOk ? new BufferedInputStream(
            response.connection.getInputStream()) : new BufferedInputStream(
            response.connection.getErrorStream()));

    if (LogConfig.isDebug()) {
      GreeRewardUtil.info(tag, "Request[" + request.method + "]:" + request.requestUrl);
      // The body is read from a mark and the stream reset to it, so the caller still reads it.
      response.stream.mark(Integer.MAX_VALUE);
      GreeRewardUtil.info(tag, "Response[" + responseCode + "]:" + response.readBody());
      response.stream.reset();
    }
    return response;
  }

  void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  void setFollowRedirects(boolean followRedirects) {
    this.followRedirects = followRedirects;
  }

  void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }
}
