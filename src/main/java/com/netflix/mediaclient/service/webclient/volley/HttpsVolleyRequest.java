/*
 * An abstract Volley request base that adds cookie, retry, client, account and timestamp headers
 * on the way out. On the way back it saves device id and ESN cookies, screens an error header,
 * decodes the body and hands it to the subclass's parseBody. Errors become a
 * FlaggedStatusException, are logged as an ErrorOccurred event and go to deliverError, while an
 * object given to a(Object) goes to handleParsedData. Header names and log texts are static
 * strings decoded through StatusCodeError.decodeString when the class loads. Cookie state lives in
 * CookieUtils.INSTANCE, so values saved from one response feed the headers of later requests.
 */
package com.netflix.mediaclient.service.webclient.volley;

import app.crypto.ServiceDefaults;
import app.drm.EsnProvider;
import app.drm.ServerUrls;
import app.lifecycle.FlaggedStatusException;
import deviceinfo.ConfigService;
import monitor.RequestMonitor;
import cookie.CookieUtils;

import android.content.Context;
import android.os.SystemClock;

import com.netflix.android.volley.NetworkResponse;
import com.netflix.android.volley.Request;
import com.netflix.android.volley.Response;
import com.netflix.android.volley.VolleyError;
import com.netflix.android.volley.toolbox.HttpHeaderParser;
import com.netflix.cl.Logger;
import com.netflix.cl.model.ErrorDetails;
import com.netflix.cl.model.event.discrete.game.ErrorOccurred;
import com.netflix.cl.model.game.ErrorType;
import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.service.NetflixPlatformProvider;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.servicemgr.NetflixDataRequest;
import com.netflix.mediaclient.util.ClientInfoUtils;
import com.netflix.mediaclient.util.NetworkErrorUtils;
import com.netflix.mediaclient.util.SharedPrefsUtils;
import com.netflix.mediaclient.util.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpsVolleyRequest<T> extends Request<T> implements NetflixDataRequest {
  static String retryCountHeaderKey;
  static String userIdHeaderKey;
  static String cookieHeaderKey;
  static String errorFormat;
  static String esnCookiePrefix;
  static String bodyLogPrefix;
  static String deviceIdCookieName;
  static String esnCookieName;
  static String logRequestPrefix;
  static String cookieDelimiter;
  static String timestampHeaderKey;
  static String cookieResponseHeaderKey;
  static String deviceIdCookiePrefix;
  static String errorStatusValue;
  static String accountPrefKey;
  static String parseErrorMessage;
  static String emptyResult;
  static String logFormat;
  static String errorHeaderKey;
  static String responseLogPrefix;
  static String logTag;

  static {
    HttpsVolleyRequest.initStrings(false);
  }

  public String cookies;
  /**
   * One map is reused for every call to f(); keys are overwritten but never removed, so a user id
   * header set by an earlier call stays even when the account pref later turns blank.
   */
  public final HashMap requestHeaders;
  public UserAgent userAgent;
  public ConfigService serviceConfig;
  public EsnProvider esnProvider;
  public final Context appContext;
  /**
   * Hash of the last string given to a(String), not of the merged cookies value.
   */
  public int cookieHash;

  /**
   * The context is kept for the client headers and for reading the account pref in f().
   */
  public HttpsVolleyRequest(Context context) {
    super(1);
    this.requestHeaders = new HashMap(1);
    this.t();
    this.appContext = context;
    RequestMonitor.instance.onRequestCreated();
  }

  public abstract void parseBody(String body);

  public abstract void deliverSuccess(ServerUrls serverUrls);

  public abstract void deliverError(FlaggedStatusException status);

  @Override
  public final Response a(NetworkResponse response) {
    Object[] logArgs = new Object[]{response.a};
    Log.debugFormatted(logTag, logFormat, logArgs);
    // The same header value feeds both cookie lookups; a blank result leaves the stored
    // CookieUtils value untouched, so a response without these cookies never clears earlier ones.
    String headerValue = (String) response.c.get(cookieResponseHeaderKey);
    String deviceId = CookieUtils.INSTANCE.extractValue(deviceIdCookieName, headerValue);
    String esn = CookieUtils.INSTANCE.extractValue(esnCookieName, headerValue);

    if (!StringUtils.isBlankString(deviceId)) {
      CookieUtils.INSTANCE.setDeviceId(deviceId);
    }

    if (!StringUtils.isBlankString(esn)) {
      CookieUtils.INSTANCE.setEsn(esn);
    }

    Map headers = response.c;
    if (headers != null) {
      String errorValue = (String) headers.get(errorHeaderKey);
      if (!StringUtils.isBlankString(errorValue)) {
        String message;
        if (Log.enabled) {
          message = new StringBuilder(responseLogPrefix).append(errorValue).toString();
          Log.warn(logTag, message);
        }

        // A matching error value ends processing here: the body is neither decoded nor parsed, and
        // the response carries a ParsingException with parseErrorMessage. Any other non-blank
        // value is only logged.
        if (errorStatusValue.equalsIgnoreCase(errorValue)) {
          Log.error(logTag, parseErrorMessage);
          message = parseErrorMessage;
          ParsingException parseError = new ParsingException(message);
          return new Response(parseError);
        }
      }
    }

    String body;
    try {
      // Decodes with the charset HttpHeaderParser derives from the headers; if that charset name
      // is unsupported, the platform default charset is used instead.
      body = new String(response.b, HttpHeaderParser.parseCharset(response.c));
    } catch (UnsupportedEncodingException e) {
      body = new String(response.b);
    }

    try {
      this.parseBody(body);
    } catch (Exception e) {
      // A VolleyError thrown by parseBody is passed through unchanged, so a ParsingException
      // raised there keeps its type; any other exception is wrapped in a plain VolleyError.
      if (e instanceof VolleyError) {
        return new Response((VolleyError) e);
      }

      return new Response(new VolleyError(e));
    }

    // The body is seen only by parseBody; the success response carries emptyResult, not the parsed
    // data.
    return new Response(emptyResult, null);
  }

  @Override
  public final void a(VolleyError volleyError) {
    FlaggedStatusException flaggedStatus;

    Object[] logArgs;
    String details;
    logError:
    {
      logArgs = new Object[]{volleyError.getMessage()};
      Log.warnFormatted(logTag, errorFormat, logArgs);
      SystemClock.elapsedRealtime();
      NetworkResponse networkResponse = volleyError.a;
      if (networkResponse != null) {
        details = new String(networkResponse.b);
        details = bodyLogPrefix.concat(details);
        Log.debug(logTag, details);
      }

      // The flagged status supplies both the numeric code (as a string) and the enum name for the
      // event's ErrorDetails.
      flaggedStatus = NetworkErrorUtils.toFlaggedStatus(volleyError);
      Logger logger = Logger.INSTANCE;
      ErrorType network = ErrorType.network;
      String statusCode = String.valueOf(flaggedStatus.statusCode.getValue());
      String statusType = flaggedStatus.statusCode.name();
      Throwable cause = volleyError.getCause();
      // With a cause, the event details hold its full stack trace; without one they hold the error
      // message. The labeled break lets both paths reach deliverError exactly once.
      if (cause != null) {
        StringWriter writer = new StringWriter();
        cause.printStackTrace(new PrintWriter(writer));
        details = writer.toString();
        logger.logEvent(new ErrorOccurred(null, network, new ErrorDetails(statusCode, statusType, null, details, null), NetflixPlatformProvider.INSTANCE.getGamePlaySessionId()));
        break logError;
      }
      details = volleyError.getMessage();
      logger.logEvent(new ErrorOccurred(null, network, new ErrorDetails(statusCode, statusType, null, details, null), NetflixPlatformProvider.INSTANCE.getGamePlaySessionId()));
    }

    this.deliverError(flaggedStatus);
  }

  @Override
  public final void a(Object data) {
    SystemClock.elapsedRealtime();
    this.handleParsedData(data);
  }

  public abstract void handleParsedData(Object data);

  @Override
  public final void a(String cookies) {
    this.cookies = Request.a(this.cookies, cookies);
    this.cookieHash = cookies.hashCode();
  }

  @Override
  public Request.Priority k() {
    // Every request built on this class gets HIGH priority.
    return Request.Priority.HIGH;
  }

  @Override
  public Map f() {
    StringBuilder builder = new StringBuilder();
    // Each cookie part is added only when its value is non-blank, and each is followed by the
    // delimiter. With device id d and ESN e the header becomes
    // deviceIdCookiePrefix+d+cookieDelimiter+esnCookiePrefix+e+cookieDelimiter; with neither it is
    // an empty string, which is still put.
    String cookies = CookieUtils.INSTANCE.currentCookies();
    String deviceId = CookieUtils.INSTANCE.extractValue(deviceIdCookieName, cookies);
    if (!StringUtils.isBlankString(deviceId)) {
      builder.append(deviceIdCookiePrefix).append(deviceId);
      builder.append(cookieDelimiter);
    }

    cookies = CookieUtils.INSTANCE.currentCookies();
    cookies = CookieUtils.INSTANCE.extractValue(esnCookieName, cookies);
    if (!StringUtils.isBlankString(cookies)) {
      builder.append(esnCookiePrefix).append(cookies);
      builder.append(cookieDelimiter);
    }

    cookies = builder.toString();
    this.requestHeaders.put(cookieHeaderKey, cookies);
    // The header counts attempts from one, so a retryCount() of 0 sends "1" and 2 sends "3";
    // without this.l an empty value is sent.
    if (this.l != null) {
      HashMap headers = this.requestHeaders;
      String retryCount = Integer.toString(this.l.retryCount() + 1);
      headers.put(retryCountHeaderKey, retryCount);
    } else {
      this.requestHeaders.put(retryCountHeaderKey, "");
    }

    // A missing userAgent passes a null language to ClientInfoUtils.addHeaders.
    String appLanguage = null;
    if (this.userAgent != null) {
      appLanguage = this.userAgent.getCurrentAppLanguage();
    }

    ClientInfoUtils.addHeaders(this.appContext, this.requestHeaders, ServiceDefaults.DEFAULT_TAG, appLanguage);
    HashMap headers = this.requestHeaders;
    // The ESN agent's device fingerprint carries no account: the account id is the one kept in prefs.
    String accountId = SharedPrefsUtils.getStringPref(this.appContext, accountPrefKey, null);

    if (!StringUtils.isBlankString(accountId)) {
      headers.put(userIdHeaderKey, "" + accountId);
    }

    // Each call to f() refreshes this value with the current wall-clock milliseconds.
    this.requestHeaders.put(timestampHeaderKey, Long.toString(System.currentTimeMillis()));
    if (Log.enabled) {
      String headerMessage = new StringBuilder(logRequestPrefix).append(this.requestHeaders).toString();
      Log.verbose(logTag, headerMessage);
    }

    // Callers receive the shared map itself, so any change they make persists into later calls.
    return this.requestHeaders;
  }

  @Override
  public final int o() {
    return this.cookieHash;
  }

  @Override
  public final String p() {
    return this.cookies;
  }

  /**
   * Every label here comes from StatusCodeError's decoder; reinit true repeats all the
   * assignments.
   */
  public static void initStrings(boolean reinit) {
    if (reinit) {
      initStrings(false);
    }

    userIdHeaderKey = StatusCodeError.decodeString("");
    errorStatusValue = StatusCodeError.decodeString("");
    cookieResponseHeaderKey = StatusCodeError.decodeString("");
    deviceIdCookieName = StatusCodeError.decodeString("");
    deviceIdCookiePrefix = StatusCodeError.decodeString("");
    logTag = StatusCodeError.decodeString("");
    cookieDelimiter = StatusCodeError.decodeString("");
    emptyResult = StatusCodeError.decodeString("");
    cookieHeaderKey = StatusCodeError.decodeString("");
    bodyLogPrefix = StatusCodeError.decodeString("");
    logRequestPrefix = StatusCodeError.decodeString("");
    errorFormat = StatusCodeError.decodeString("");
    parseErrorMessage = StatusCodeError.decodeString("");
    esnCookieName = StatusCodeError.decodeString("");
    responseLogPrefix = StatusCodeError.decodeString("");
    errorHeaderKey = StatusCodeError.decodeString("");
    accountPrefKey = StatusCodeError.decodeString("");
    retryCountHeaderKey = StatusCodeError.decodeString("");
    timestampHeaderKey = StatusCodeError.decodeString("");
    logFormat = StatusCodeError.decodeString("");
    esnCookiePrefix = StatusCodeError.decodeString("");

  }
}
