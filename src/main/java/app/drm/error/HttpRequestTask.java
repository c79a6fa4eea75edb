package app.drm.error;

import android.os.AsyncTask;

import com.netflix.mediaclient.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import provision.SessionHandle;

/** Executes an HTTP POST request in the background and passes the response to a listener. */
abstract public class HttpRequestTask extends AsyncTask<Void, Void, byte[]> {
  
  public final SessionHandle request;
  
  public final ResponseListener listener;

  /** Time to wait for a connection before failing. */
  public final int connectTimeoutMs = 5000;

  /** Number of milliseconds of inactivity before fail. */
  public final int socketTimeoutMs = 3000;
  
  /** Tag for log messages. */
  static String logTag;
  
  /** Message to log when a request fails. */
  static String ioErrorMessage;
  
  /** A message about the HTTP request. */
  static String requestLinePrefix;
  
  /** Message to log when the request times out. */
  static String connectTimeoutMessage;
  
  /** Message to log when a socket timeout occurs. */
  static String socketTimeoutMessage;
  
  /** Prefix to message logged when the response has an unexpected status code. */
  static String unexpectedStatusPrefix;
  
  /** Message logged when a bad Request status line was returned from the server. */
  static String badRequestMessage;
  
  /** Message logged when the request has an invalid protocol. */
  static String protocolErrorMessage;
  
  /** Prefix to message logged when the response length is found. */
  static String responseLengthPrefix;
  
  /** Message logged when the response is null. */
  static String emptyResponseMessage;
  
  static {
    initRequestStrings(false);
  }

  public HttpRequestTask(SessionHandle s, ResponseListener l) {
    this.request = s;
    listener = l;
  }
  
  
  /**
   * Gets the request URL.
   * 
   * @return the URL to execute
   */
  abstract public String getUrl();
  
  /**
   * Prepares the HttpPost.
   * 
   * @param httpPost the POST client
   */
  abstract public void prepareRequest(HttpPost httpPost);

  @Override 
  public byte[] doInBackground(Void... params) {
    // execute the request
    HttpClient client= new DefaultHttpClient();
    HttpPost httpPost = new HttpPost(getUrl());
    prepareRequest(httpPost);

    // set the timeouts
    HttpParams httpParameters = client.getParams();
     // Set the timeout in milliseconds until a connection is established.
    HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeoutMs);
    // Set the default socket timeout (SO_TIMEOUT) in milliseconds.
    HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutMs);

    if (Log.isEnabled()) {
        String requestString = new StringBuilder(requestLinePrefix).append(httpPost.getRequestLine()).toString();
        Log.debug(logTag, requestString);
    }

    // handle the response
    byte[] response = null;
    try {
      HttpResponse httpResponse = client.execute(httpPost);
      int status = httpResponse.getStatusLine().getStatusCode();
      if (status == HttpStatus.SC_OK) {
        response = EntityUtils.toByteArray(httpResponse.getEntity());
      } else if (status == HttpStatus.SC_BAD_REQUEST) {
        if (Log.isEnabled()) {
            String badRequestString = new StringBuilder(badRequestMessage).append(status).toString();
            Log.debug(logTag, badRequestString);
        }

        if (listener != null) {
          listener.onFailure();
        }
        
        return response;
      } else {
        if (Log.isEnabled()) {
            String unexpectedStatusString = new StringBuilder(unexpectedStatusPrefix).append(status).toString();
            Log.debug(logTag, unexpectedStatusString);
        }
      }
    } catch (ConnectTimeoutException e) {
      Log.errorFormatted(logTag, connectTimeoutMessage, e);
      /* The request timed out */
    } catch (SocketTimeoutException e) {
      Log.errorFormatted(logTag, socketTimeoutMessage, e);
      /* Socket connection timed out after connecting */
    } catch (ClientProtocolException e) {
      Log.errorFormatted(logTag, protocolErrorMessage, e);
    } catch (IOException e) {
      Log.errorFormatted(logTag, ioErrorMessage, e);
    }

    // check and process the response
    if (response != null) {
        String responseLengthString = new StringBuilder(responseLengthPrefix).append(response.length).toString();
        Log.debug(logTag, responseLengthString);
    } else {
      Log.warn(logTag, emptyResponseMessage);
    }

    if (listener != null) {
      listener.onProvisionResponse(response);
    }
    return response;
  }

  public static void initRequestStrings(boolean hold) {
    if (hold) {
      initRequestStrings(/*hold=*/ 0 == 1);
    }
    ioErrorMessage = WidevineSupportChecker.decodeString("");
    requestLinePrefix = WidevineSupportChecker.decodeString("");
    socketTimeoutMessage = WidevineSupportChecker.decodeString("");
    unexpectedStatusPrefix = WidevineSupportChecker.decodeString("");
    logTag = WidevineSupportChecker.decodeString("");
    responseLengthPrefix = WidevineSupportChecker.decodeString("");
    badRequestMessage = WidevineSupportChecker.decodeString("");
    connectTimeoutMessage = WidevineSupportChecker.decodeString("");
    protocolErrorMessage = WidevineSupportChecker.decodeString("");
    emptyResponseMessage = WidevineSupportChecker.decodeString("");
  }
}
