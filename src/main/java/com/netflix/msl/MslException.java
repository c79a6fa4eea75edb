/*
 * Checked exception built from an MslErrorCode, optionally with extra text and a cause, that
 * carries a message id, a master token, user and entity auth data, and a service token. Each
 * getter looks here first, then down a chain of MslException causes. Each setter stores its value
 * only when the getters find none yet, so the first value set anywhere in the chain wins. Master
 * token and user auth data block each other, as do entity auth data and service token.
 */
package com.netflix.msl;

import app.error.MslErrorCode;

import msl.entity.EntityAuthData;

import tokens.AuthToken;
import tokens.MasterToken;

import messages.Body;

public class MslException extends Exception {
   public MasterToken masterToken = null;
   public EntityAuthData userAuthData = null;
   public AuthToken entityAuthData = null;
   public Body serviceToken = null;
   public Long messageId = null;

   public MslException(MslErrorCode err) {
      super(err.getMessage());
   }

   public MslException(MslErrorCode err, String message) {
      // The message is the code's message, then messageSeparator, then the extra text; the
      // single-argument form uses the code's message alone.
      super((err.getMessage() + messageSeparator) + message + "");
   }

   public MslException(MslErrorCode err, Throwable e) {
      super(err.getMessage(), e);
   }

   public MslException(MslErrorCode err, String message, Exception e) {
      super((err.getMessage() + messageSeparator) + message + "", e);
   }

   public static void initStatics(boolean isObfuscated) {
      if (isObfuscated) {
         initStatics(false);
      }

      messageSeparator = WidevineContextException.xorDecode("");
      rangePrefix = WidevineContextException.xorDecode("");
      rangeSuffix = WidevineContextException.xorDecode("");
   }

   public MslException setMessageId(long messageId) {
      // The accepted range is 0 to 2 to the 53rd power; anything outside it throws. If the id is
      // in range but one already exists here or in a cause, the call changes nothing. For example,
      // if a cause holds id 7, setMessageId(5) still leaves getMessageId returning 7.
      if (messageId >= 0L && messageId <= 9007199254740992L) {
         if (this.getMessageId() == null) {
            this.messageId = messageId;
         }

         return this;
      } else {
         throw new IllegalArgumentException(rangePrefix + messageId + rangeSuffix);
      }
   }

   public MslException setMasterToken(MasterToken masterToken) {
      // The store is skipped when a master token or user auth data is already found anywhere in
      // the cause chain.
      if (this.getMasterToken() == null && this.getUserAuthData() == null) {
         this.masterToken = masterToken;
      }

      return this;
   }

   public MslException setEntityAuthData(AuthToken entityAuthData) {
      // Entity auth data and service token share one guard, so whichever is set first prevents the
      // other from being set.
      if (this.getEntityAuthData() == null && this.getServiceToken() == null) {
         this.entityAuthData = entityAuthData;
      }

      return this;
   }

   public MslException setServiceToken(Body serviceToken) {
      if (this.getEntityAuthData() == null && this.getServiceToken() == null) {
         this.serviceToken = serviceToken;
      }

      return this;
   }

   public void setUserAuthData(EntityAuthData userAuthData) {
      if (this.getMasterToken() == null && this.getUserAuthData() == null) {
         this.userAuthData = userAuthData;
      }

   }

   public final EntityAuthData getUserAuthData() {
      if (this.userAuthData != null) {
         return this.userAuthData;
      } else {
         // A cause that is null or not an MslException ends the search with null.
         Throwable cause = this.getCause();
         return cause != null && cause instanceof MslException ? ((MslException)cause).getUserAuthData() : null;
      }
   }

   public final MasterToken getMasterToken() {
      if (this.masterToken != null) {
         return this.masterToken;
      } else {
         Throwable cause = this.getCause();
         return cause != null && cause instanceof MslException ? ((MslException)cause).getMasterToken() : null;
      }
   }

   public final Long getMessageId() {
      if (this.messageId != null) {
         return this.messageId;
      } else {
         Throwable cause = this.getCause();
         return cause != null && cause instanceof MslException ? ((MslException)cause).getMessageId() : null;
      }
   }

   public final Body getServiceToken() {
      if (this.serviceToken != null) {
         return this.serviceToken;
      } else {
         Throwable cause = this.getCause();
         return cause != null && cause instanceof MslException ? ((MslException)cause).getServiceToken() : null;
      }
   }

   public final AuthToken getEntityAuthData() {
      if (this.entityAuthData != null) {
         return this.entityAuthData;
      } else {
         Throwable cause = this.getCause();
         return cause != null && cause instanceof MslException ? ((MslException)cause).getEntityAuthData() : null;
      }
   }

   static String messageSeparator;

   static {
      initStatics(false);
   }

   static String rangePrefix;
   static String rangeSuffix;
}
