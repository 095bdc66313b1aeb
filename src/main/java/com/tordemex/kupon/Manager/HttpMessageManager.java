/*
 * Sends a form-encoded POST over HttpURLConnection and returns whatever body text the server wrote
 * back, for any status. Each call opens its own connection. The only state kept between calls is
 * the responseBuilder field, which each call resets first, and a lazily made second instance that
 * getInstance returns.
 */
package com.tordemex.kupon.Manager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

public class HttpMessageManager {

  private HttpMessageManager httpMessageManager = null;
  private Logger LOG = Logger.getLogger(HttpMessageManager.class.getName());
  StringBuilder responseBuilder;

  public HttpMessageManager() {
  }

  /**
   * Posts urlParameters as a UTF-8 form body to urlString and returns the response text, the
   * error body for a status other than 200, or "" if nothing is read in this call.
   */
  public String SendMessage(final String urlParameters, String urlString) {

    // Reset first so that a failure before the reader is set up yields "" rather than the text of
    // an earlier call.
    responseBuilder = null;
    try {
      URL posturl = new URL(urlString);
      HttpURLConnection httpConnection = (HttpURLConnection) posturl.openConnection();
      httpConnection.setDoOutput(true);
      httpConnection.setDoInput(true);
      httpConnection.setRequestMethod("POST");
      httpConnection.setRequestProperty(
          "Content-Type",
          "application/x-www-form-urlencoded");
      httpConnection.setUseCaches(false);
      httpConnection.connect();

      BufferedWriter out = new BufferedWriter(new OutputStreamWriter
          (httpConnection.getOutputStream(), "UTF-8"));

      out.write(urlParameters);
      out.flush();


      int response = httpConnection.getResponseCode();
      BufferedReader rd;
      if (response == HttpURLConnection.HTTP_OK) {
        rd = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
      } else {
        // For a status other than 200 the error stream is read instead, so the caller gets the
        // server's error body as the result. If that stream is null, building the reader throws,
        // and the catch below leaves the result as "".
        rd = new BufferedReader(new InputStreamReader(
            httpConnection.getErrorStream()));
      }

      // This is created only once a reader exists, so an exception while reading lines still
      // returns the partial text. Each line gets a trailing newline, so a body "ok" comes back as
      // "ok\n".
      responseBuilder = new StringBuilder();
      String line;
      while ((line = rd.readLine()) != null) {
        responseBuilder.append(line).append('\n');
      }
      LOG.info("Message response: " + response + "\n");
      httpConnection.disconnect();
      if (response != HttpURLConnection.HTTP_OK){
        LOG.severe("Message response: " + response + "\n");
      }
    } catch (IOException e) {
      LOG.severe("IOException is thrown while sending the location message to server.");
    } catch (Exception e) {
      LOG.severe("IOException is thrown while sending the location message to server.");
    }
    if (null != responseBuilder) {
      return responseBuilder.toString();
    } else {
      return "";
    }
  }

  /**
   * This is an instance method, so the cached object lives in this object's field and each
   * HttpMessageManager makes at most one further instance of its own.
   */
  public HttpMessageManager getInstance() {
    if (null == httpMessageManager) {
      httpMessageManager = new HttpMessageManager();
    }
    return httpMessageManager;
  }

}
