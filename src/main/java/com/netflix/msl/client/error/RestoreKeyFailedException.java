/*
 * Key-exchange failure tagged RESTORE_KEY_FAILED, keeping the underlying error as its cause.
 */
package com.netflix.msl.client.error;

import com.netflix.msl.MslKeyExchangeException;

import app.error.MslErrorCode;

public class RestoreKeyFailedException extends MslKeyExchangeException {
  public RestoreKeyFailedException(final Throwable cause) {
    super(MslErrorCode.RESTORE_KEY_FAILED, cause);
  }
}
