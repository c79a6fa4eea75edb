/*
 * Key-exchange failure tagged KEY_REQUEST_FAILED, wrapping the error that made the key request
 * fail.
 */
package com.netflix.msl.client.error;

import com.netflix.msl.MslKeyExchangeException;

import app.error.MslErrorCode;

public class KeyRequestFailedException extends MslKeyExchangeException {
  public KeyRequestFailedException(final Throwable cause) {
    super(MslErrorCode.KEY_REQUEST_FAILED, cause);
  }
}
