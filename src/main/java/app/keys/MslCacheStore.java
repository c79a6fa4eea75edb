package app.keys;

import android.content.Context;

import app.auth.Base64Encoder;
import app.auth.DebugLog;
import app.drm.error.BaseDrmSession;
import app.error.EntityRecord;
import app.error.MslErrorCode;
import app.error.SecureToken;
import app.error.WidevineCryptoContext;
import app.manager.MslClientConfig;
import app.manager.CryptoEngine;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.util.CryptoUtils;
import com.netflix.mediaclient.util.SharedPrefsUtils;
import com.netflix.msl.MslException;
import com.netflix.msl.MslInternalException;
import com.netflix.msl.io.MslEncoderException;
import com.unity3d.player.UnityPlayerActivity;

import app.json.HeaderData;
import app.json.JsonArray;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import services.AppContext;

import msl.crypto.CryptoContext;

import app.drm.error.DrmKeyStore;

import msl.encoding.Encodable;
import msl.encoding.EncoderContext;
import msl.encoding.EncoderFormat;

import tokens.UserIdToken;
import tokens.MasterToken;
import tokens.ServiceToken;

import app.store.MslStore;

/**
 * <p>MSL store that keeps master tokens, user ID tokens, sequence numbers and
 * service tokens in memory and persists its state to the shared preferences
 * after every change.</p>
 */
public class MslCacheStore implements MslStore {
	static {
		// Runs at class load so every message and preference key below is set before any
		// constructor or method can use it.
		initStrings(false);
	}

	/**
	 * <p>Construct a new MSL cache store.</p>
	 * 
	 * @param context Android context.
	 * @param delegate application context used for persistence.
	 * @param encoder encoder
	 */
	public MslCacheStore(final Context context, final AppContext delegate, final EncoderContext encoder) {
		// The Android context is only null-checked here and is not kept; persistence goes through
		// the delegate instead.
		if (context == null)
			throw new IllegalArgumentException(nullContextMessage);
		if (delegate == null)
			throw new IllegalArgumentException(nullDelegateMessage);
		mslContext = delegate;
		encoderContext = encoder;
	}

	@Override
	public final synchronized long getNextSequenceNumber(MasterToken masterToken) {
		// Sequence numbers are kept per master token serial number, so master tokens that share a
		// serial number also share one counter.
		final long serialNumber = masterToken.serialNumber;
		Long sequenceNumber = (Long) sequenceNumbers.get(serialNumber);
		// A serial number with no entry yet counts as 0, so the first number handed out for it is
		// 1.
		if (sequenceNumber == null)
			sequenceNumber = Long.valueOf(0);

		// Sequence number is valid if it falls within the range [0, 2^53].
		if (sequenceNumber.longValue() < 0 || sequenceNumber.longValue() > 9007199254740992L)
			throw new MslInternalException(sequenceOverflowMessage + sequenceNumber + counterOverflowSuffix);

		// Wrap if we've reached the maximum sequence number.
		final long nextNumber = (sequenceNumber.longValue() != 9007199254740992L) ? sequenceNumber.longValue() + 1 : 0L;
		// Persisted on every call, so a reloaded store does not hand out a number it already used.
		sequenceNumbers.put(serialNumber, Long.valueOf(nextNumber));
		saveState();
		return nextNumber;
	}

	@Override
	public final synchronized void putCryptoContext(final MasterToken masterToken, final CryptoContext cryptoContext) {
		// A null crypto context means "forget this master token". It runs the whole removal path,
		// including key release and clean-up of bound tokens.
		if (cryptoContext == null) {
			Objects.toString(masterToken);
			removeMasterToken(masterToken);
			return;
		}

		cryptoContext.toString();
		Objects.toString(masterToken);
		cryptoContexts.put(masterToken, cryptoContext);
		saveState();
	}

	@Override
	public final synchronized void removeMasterToken(final MasterToken masterToken) {
		onMasterTokenRemoved(masterToken);
		saveState();
	}

	@Override
	public final synchronized CryptoContext getCryptoContext(final MasterToken masterToken) {
		return (CryptoContext) cryptoContexts.get(masterToken);
	}

	@Override
	public final synchronized MasterToken getLatestMasterToken() {
		MasterToken latest = null;
		for (final MasterToken masterToken : (Set<MasterToken>) cryptoContexts.keySet()) {
			if (latest == null || masterToken.isNewerThan(latest))
				latest = masterToken;
		}
		return latest;
	}

	@Override
	public final synchronized void putUserIdToken(final String userId, final UserIdToken userIdToken) throws MslException {
		// The user ID token must have a known master token.
		for (final MasterToken masterToken : (Set<MasterToken>) cryptoContexts.keySet()) {
			// The token is stored only if some known master token matches. Otherwise nothing
			// changes and the error names the master serial number the token expects.
			if (userIdToken.isBoundTo(masterToken)) {
				final UserIdToken eadOld = (UserIdToken) userTokensByName.get(userId);
				Objects.toString(eadOld);
				Objects.toString(userIdToken);
				// The new instance always replaces the stored one, but state is written only when
				// the value differs from the old one or the user ID is new.
				userTokensByName.put(userId, userIdToken);

				if (eadOld == null || !eadOld.equals(userIdToken))
					saveState();
				return;
			}
		}
		throw new MslException(MslErrorCode.USER_TOKEN_MASTER_NOT_FOUND, userMismatchMessage + userIdToken.masterSerialNumber);
	}

	@Override
	public final UserIdToken getUserIdToken(final String userId) {
		// A null user ID returns null here instead of being passed to the map lookup.
		return (userId != null) ? (UserIdToken) userTokensByName.get(userId) : null;
	}

	@Override
	public final synchronized void removeUserIdToken(final UserIdToken userIdToken) {
		// The entry is removed first, then state is saved once. This also drops the service tokens
		// bound to that user ID token.
		removeUserIdTokenEntry(userIdToken);
		saveState();
	}

	public final synchronized void clearAll() {
		cryptoContexts.clear();
		sequenceNumbers.clear();
		userTokensByName.clear();
		userIdServiceTokens.clear();
		masterSerialServiceTokens.clear();
		saveState();
	}

	@Override
	public final synchronized void addServiceTokens(HashSet tokens) throws MslException {
		// An empty set returns at once without writing state.
		if (tokens.size() == 0)
			return;
		// This first pass only checks the tokens. Any token whose master token or user ID token is
		// unknown throws before anything is stored, so a bad batch leaves the store unchanged.
		for (final ServiceToken token : (HashSet<ServiceToken>) tokens) {
			// The service token must be bound to a known master token.
			if (token.isMasterTokenBound()) {
				boolean found = false;
				for (final MasterToken masterToken : (Set<MasterToken>) cryptoContexts.keySet()) {
					if (token.isBoundToMasterToken(masterToken)) {
						found = true;
						break;
					}
				}
				if (!found)
					throw new MslException(MslErrorCode.SERVICE_TOKEN_MASTER_NOT_FOUND, missingMasterMessage + token.masterSerialNumber);
			}

			// The service token must be bound to a known user ID token.
			if (token.isUserIdTokenBound()) {
				boolean found = false;
				for (final UserIdToken userIdToken : (Collection<UserIdToken>) userTokensByName.values()) {
					if (token.isBoundToUserIdToken(userIdToken)) {
						found = true;
						break;
					}
				}
				if (!found)
					throw new MslException(MslErrorCode.SERVICE_TOKEN_USER_NOT_FOUND, missingTokenMessage + token.userIdSerialNumber);
			}
		}

		boolean modified = false;
		for (final ServiceToken token : (HashSet<ServiceToken>) tokens) {
			boolean added;
			// A serial number of -1 on both sides marks a token bound to neither a master token
			// nor a user ID token.
			if (token.masterSerialNumber == -1L && token.userIdSerialNumber == -1L) {
				// If not bound to a master token or user ID token add to the set
				// of unbound service tokens.
				serviceTokens.remove(token);
				added = serviceTokens.add(token);
			} else {
				// If bound to a master token add to the set tokens bound to that
				// master token.
				if (token.isMasterTokenBound()) {
					Set masterServiceTokens = (Set) masterSerialServiceTokens.get(token.masterSerialNumber);
					if (masterServiceTokens == null) {
						masterServiceTokens = new HashSet();
						masterSerialServiceTokens.put(token.masterSerialNumber, masterServiceTokens);
					}
					masterServiceTokens.remove(token);
					added = masterServiceTokens.add(token);
				} else {
					added = false;
				}

				// If bound to a user ID token add to the set of tokens bound to
				// that user ID token.
				if (token.isUserIdTokenBound()) {
					Set userServiceTokens = (Set) userIdServiceTokens.get(token.userIdSerialNumber);
					if (userServiceTokens == null) {
						userServiceTokens = new HashSet();
						userIdServiceTokens.put(token.userIdSerialNumber, userServiceTokens);
					}
					userServiceTokens.remove(token);
					added = userServiceTokens.add(token);
				}
			}
			if (added)
				modified = true;
		}

		if (modified)
			saveState();
	}

	@Override
	public final synchronized Set getServiceTokens(final MasterToken masterToken, final UserIdToken userIdToken) {
		try {
			// A user ID token is only accepted together with the master token it is bound to. Both
			// failures throw MslException through sneakyThrow.
			if (userIdToken != null) {
				if (masterToken == null)
					throw new MslException(MslErrorCode.USER_TOKEN_WITHOUT_MASTER_TOKEN);
				if (!userIdToken.isBoundTo(masterToken))
					throw new MslException(MslErrorCode.USER_TOKEN_MASTER_MISMATCH, userMismatchMessage + userIdToken.masterSerialNumber + messageSeparator + masterToken.serialNumber);
			}

			// Store unbound service tokens no matter what.
			final Set tokens = new HashSet(); // <ServiceToken>
			tokens.addAll(serviceTokens);

			// Store master token bound service tokens.
			if (masterToken != null) {
				final Set masterServiceTokens = (Set) masterSerialServiceTokens.get(masterToken.serialNumber);
				if (masterServiceTokens != null) {
					for (final Iterator iter = masterServiceTokens.iterator(); iter.hasNext();) {
						final ServiceToken token = (ServiceToken)iter.next();
						// Skip user ID token bound service tokens.
						if (token.isUserIdTokenBound())
							continue;
						tokens.add(token);
					}
				}
			}

			// Store user ID token bound service tokens.
			if (userIdToken != null) {
				final Set userServiceTokens = (Set) userIdServiceTokens.get(userIdToken.serialNumber);
				if (userServiceTokens != null) {
					for (final Iterator iter = userServiceTokens.iterator(); iter.hasNext();) {
						final ServiceToken token = (ServiceToken)iter.next();
						// Skip tokens that are not for the appropriate master token.
						if (!token.isBoundToMasterToken(masterToken))
							continue;
						tokens.add(token);
					}
				}
			}

			return tokens;
		} catch (final Throwable t) {
			// MslException is checked but not declared by the store interface.
			throw sneakyThrow(t);
		}
	}

	@Override
	public final synchronized void removeServiceTokensByName(final String name, final MasterToken masterToken, final UserIdToken userIdToken) throws MslException {
		// Unlike the other mutators, this writes state only if something was actually removed.
		final boolean modified = removeMatchingServiceTokens(name, masterToken, userIdToken);
		if (modified)
			saveState();
	}

	public final synchronized EntityRecord getActiveSession() {
		return activeSession;
	}

	public final synchronized void clearActiveSession() {
		activeSession = null;
	}

	/**
	 * <p>Remove all user ID tokens.</p>
	 */
	public final synchronized void removeAllUserIdTokens() {
		// The values are copied first so that removal works from a fixed snapshot while the map
		// shrinks. State is then saved once for the whole batch rather than once per token.
		final ArrayList userIdTokens = new ArrayList(userTokensByName.values());
		for (final Iterator iter = userIdTokens.iterator(); iter.hasNext();) {
			final UserIdToken userIdToken = (UserIdToken)iter.next();
			removeUserIdTokenEntry(userIdToken);
		}
		userTokensByName.size();
		saveState();
	}

	/**
	 * Persist the state of this store.
	 */
	public final synchronized void saveState() {
		// Every failure is swallowed, including encoding errors and a delegate that is not a
		// CacheManager. The in-memory state then stays ahead of what was stored, and nothing tells
		// the caller.
		try {
			final HeaderData json = new HeaderData();

			// Master tokens and entity crypto contexts.
			final JsonArray mtJson = new JsonArray();
			json.put(mtJson, masterTokensKey);
			for (final MasterToken masterToken : (Set<MasterToken>) cryptoContexts.keySet()) {
				final HeaderData jo = new HeaderData();
				jo.put(encodeToBase64(masterToken), masterTokenKey);
				final WidevineCryptoContext cc = (WidevineCryptoContext) cryptoContexts.get(masterToken);
				// A master token with no crypto context is written without the data entry.
				if (cc != null)
					jo.put(cc.buildHeaders(), dataKey);
				mtJson.items.add(jo);
			}

			// User ID tokens.
			final JsonArray uitJson = new JsonArray();
			json.put(uitJson, userIdsKey);
			for (final String userId : (Set<String>) userTokensByName.keySet()) {
				final HeaderData jo = new HeaderData();
				final UserIdToken userIdToken = (UserIdToken) userTokensByName.get(userId);
				jo.put(userId, userIdKey);
				if (userIdToken != null) {
					jo.put(encodeToBase64(userIdToken), userTokenKey);
					jo.put(Long.valueOf(userIdToken.masterSerialNumber), timestampKey);
				}
				uitJson.items.add(jo);
			}

			// Sequence numbers.
			final JsonArray sequenceNumbersJson = new JsonArray();
			json.put(sequenceNumbersJson, sequenceNumbersKey);
			for (final Long serialNumber : (Set<Long>) sequenceNumbers.keySet()) {
				final HeaderData jo = new HeaderData();
				jo.put(serialNumber, timestampKey);
				jo.put(sequenceNumbers.get(serialNumber), counterKey);
				sequenceNumbersJson.items.add(jo);
			}

			// Unbound service tokens.
			final JsonArray uServiceTokensJson = new JsonArray();
			json.put(uServiceTokensJson, serviceTokensKey);
			for (final ServiceToken unboundServiceToken : (Set<ServiceToken>) serviceTokens)
				uServiceTokensJson.items.add(encodeToBase64(unboundServiceToken));

			// Master-bound service tokens.
			final JsonArray msServiceTokensJson = new JsonArray();
			json.put(msServiceTokensJson, userServiceTokensKey);
			for (final Long masterSerialNumber : (Set<Long>) masterSerialServiceTokens.keySet()) {
				final HeaderData jo = new HeaderData();
				msServiceTokensJson.items.add(jo);
				jo.put(masterSerialNumber, timestampKey);
				final JsonArray ja = new JsonArray();
				jo.put(ja, tokensListKey);
				final Set<ServiceToken> serviceTokens = (Set<ServiceToken>) masterSerialServiceTokens.get(masterSerialNumber);
				if (serviceTokens != null) {
					for (final Iterator iter = serviceTokens.iterator(); iter.hasNext();) {
						final ServiceToken serviceToken = (ServiceToken)iter.next();
						final HeaderData serviceTokenJo = new HeaderData();
						ja.items.add(serviceTokenJo);
						// A token bound to both keeps the other serial number next to its
						// encoding, so both maps can be rebuilt from either list.
						if (serviceToken.isUserIdTokenBound())
							serviceTokenJo.put(Long.valueOf(serviceToken.userIdSerialNumber), serialKey);
						serviceTokenJo.put(encodeToBase64(serviceToken), entryKey);
					}
				}
			}

			// User ID token-bound service tokens.
			final JsonArray uiServiceTokensJson = new JsonArray();
			json.put(uiServiceTokensJson, userTokensKey);
			for (final Long userIdTokenSerialNumber : (Set<Long>) userIdServiceTokens.keySet()) {
				final HeaderData jo = new HeaderData();
				uiServiceTokensJson.items.add(jo);
				jo.put(userIdTokenSerialNumber, serialKey);
				final JsonArray ja = new JsonArray();
				jo.put(ja, tokensListKey);
				final Set<ServiceToken> serviceTokens = (Set<ServiceToken>) userIdServiceTokens.get(userIdTokenSerialNumber);
				if (serviceTokens != null) {
					for (final Iterator iter = serviceTokens.iterator(); iter.hasNext();) {
						final ServiceToken serviceToken = (ServiceToken)iter.next();
						final HeaderData serviceTokenJo = new HeaderData();
						ja.items.add(serviceTokenJo);
						if (serviceToken.isMasterTokenBound())
							serviceTokenJo.put(Long.valueOf(serviceToken.masterSerialNumber), timestampKey);
						serviceTokenJo.put(encodeToBase64(serviceToken), entryKey);
					}
				}
			}

			// Write the state into the store; the tokens themselves are not logged.
			DebugLog.log(logPrefix);
			final String response = json.toString();
			// The whole store is written as one JSON string under a single preference key,
			// replacing the previous value.
			SharedPrefsUtils.setStringPref(((MslClientConfig)mslContext).context, storeKey, response);
		} catch (final Throwable ignored) {
			// Ignore errors persisting the state.
		}
	}

	/**
	 * <p>Remove a user ID token entry.</p>
	 * 
	 * @param userIdToken user ID token.
	 */
	public final void removeUserIdTokenEntry(final UserIdToken userIdToken) {
		Objects.toString(userIdToken);

		// Find the master token.
		MasterToken masterToken = null;
		for (final MasterToken mt : (Set<MasterToken>) cryptoContexts.keySet()) {
			if (userIdToken.isBoundTo(mt)) {
				masterToken = mt;
				break;
			}
		}

		// Remove the user ID token.
		for (final Iterator<Map.Entry> iter = ((Set<Map.Entry>) userTokensByName.entrySet()).iterator(); iter.hasNext();) {
			final Map.Entry entry = iter.next();
			// Only the first user ID mapped to an equal token is removed. Another user ID holding
			// the same token keeps its entry.
			if (!entry.getValue().equals(userIdToken))
				continue;
			final String userId = (String) entry.getKey();
			userTokensByName.remove(userId);

			// Remove user ID token-bound service tokens.
			try {
				// The master token is either null or one this token is bound to, so the mismatch
				// check in removeMatchingServiceTokens cannot fail from this call.
				removeMatchingServiceTokens(null, masterToken, userIdToken);
			} catch (final MslException e) {
				throw new MslInternalException(rebuildFailedMessage, e);
			}
			break;
		}
	}

	/**
	 * <p>Called from {@link #removeMasterToken(MasterToken)} when the specified
	 * master token is removed to clean up resources prior to the master token
	 * actually being removed.</p>
	 * 
	 * @param masterToken the master token being removed.
	 */
	public final void onMasterTokenRemoved(final MasterToken masterToken) {
		Objects.toString(masterToken);

		// The active session is recomputed while the master token is still in the map, so
		// getLatestMasterToken may still return the token being removed.
		synchronized(this) {
			// Refresh the active entity from the logged in user ID.
			final String activeUserId = ((MslClientConfig)mslContext).userAgent.getCurrentProfileGuid();
			final String loggedInUserId = ((MslClientConfig)mslContext).userAgent.getMSLUserCredentialRegistry().getToken();
			if (activeUserId != null)
				activeUserId.equals(loggedInUserId);
			final UserIdToken userIdToken = getUserIdToken(loggedInUserId);
			if (userIdToken != null) {
				// Update the active entity.
				activeSession = new EntityRecord(loggedInUserId, getLatestMasterToken(), userIdToken);
			}

			// Request a logout if there is no active entity.
			else if (activeSession == null) {
				((MslClientConfig)mslContext).userAgent.requestMslLogout();
			}
			Objects.toString(activeSession);
		}

		// Remove the entity crypto context.
		final CryptoContext cc = (CryptoContext) cryptoContexts.remove(masterToken);

		// If there was no entity crypto context report it. Otherwise release
		// the keys.
		if (cc == null) {
			Objects.toString(masterToken);
			((MslClientConfig)mslContext).reportError(logoutAction, null, null);
		} else {
			if (!(cc instanceof WidevineCryptoContext))
				throw new IllegalStateException(invalidEntryMessage + cc);
			final WidevineCryptoContext wcc = (WidevineCryptoContext)cc;
			final CryptoEngine cryptoEngineWidevine = wcc.cryptoEngine;
			final SecureToken ksd = wcc.secureToken;
			final BaseDrmSession drmSession = (BaseDrmSession)cryptoEngineWidevine.session;
			// Keys are released only when a secure token, a key store and a release message are
			// all present. In any case the session is still given ksd below.
			if (ksd != null && drmSession.keyStore != null && ksd.releaseMessage != null) {
				// Release the keys in the CDM using the key release request.
				if (Log.INSTANCE.getDebugEnabled()) {
					final byte[] messageBytes = ksd.releaseMessage;
					final Object[] messageFormatArgs = {CryptoUtils.toHex(messageBytes)};
					Log.d(BaseDrmSession.TAG, keyLogMessage, messageFormatArgs);
				}

				if (ksd.sessionId == null) {
					Log.d(BaseDrmSession.TAG, noCryptoContextMessage);
				} else {
					Log.d(BaseDrmSession.TAG, unlockingMessage);
					// Release errors are logged and dropped, so the rest of the clean-up still
					// runs.
					try {
						DrmKeyStore keyStore = drmSession.keyStore;
						if (keyStore != null)
							keyStore.releaseKeys(ksd.releaseMessage);
					} catch (final Exception e) {
						Log.e(BaseDrmSession.TAG, drmReleaseErrorMessage, e);
						// Ignore any key release errors.
					}
				}
			}
			drmSession.release(ksd);

			// If this master token and sequence number pair is still in use we
			// cannot remove them or any associated data.
			final long serialNumber = masterToken.serialNumber;
			// If another master token with the same serial number is still stored, its sequence
			// number, user ID tokens and service tokens are kept.
			for (final MasterToken mt : (Set<MasterToken>) cryptoContexts.keySet()) {
				if (mt.serialNumber == serialNumber)
					return;
			}

			// Remove master token and sequence number pair.
			sequenceNumbers.remove(serialNumber);

			// Remove user ID tokens bound to this master token.
			final Collection<UserIdToken> userIdTokens = (Collection<UserIdToken>) userTokensByName.values();
			// ConcurrentHashMap iterators do not throw when entries are removed during iteration,
			// which lets removeUserIdTokenEntry shrink this map inside the loop.
			for (final UserIdToken userIdToken : userIdTokens) {
				if (userIdToken.isBoundTo(masterToken))
					removeUserIdTokenEntry(userIdToken);
			}

			// Remove master token-bound service tokens.
			try {
				// With a master token and no user ID token this takes the master-bound branch.
				// That branch also drops user-bound tokens tied to this master token.
				removeMatchingServiceTokens(null, masterToken, null);
			} catch (final MslException e) {
				throw new MslInternalException(removeFailedMessage, e);
			}
		}
	}

	/**
	 * <p>Remove all service tokens matching the optional name, master token, and
	 * user ID token criteria. Criteria that are {@code null} do not constrain
	 * the match.</p>
	 * 
	 * @param name optional service token name. May be {@code null}.
	 * @param masterToken optional master token. May be {@code null} if the service
	 *        token is known to not be master token-bound or if all service
	 *        tokens matching the other criteria are to be removed.
	 * @param userIdToken optional user ID token. May be {@code null} if the
	 *        service token is known to not be user ID token-bound or if it
	 *        does not matter if the service token is user ID token-bound or
	 *        not.
	 * @return {@code true} if one or more service tokens were removed.
	 * @throws MslException if the master token is specified and the user ID
	 *         token is specified but is not bound to the master token.
	 */
	public final boolean removeMatchingServiceTokens(final String name, final MasterToken masterToken, final UserIdToken userIdToken) throws MslException {
		Objects.toString(masterToken);
		Objects.toString(userIdToken);

		// We cannot remove service tokens bound to the given user ID token but
		// for the wrong master token.
		if (userIdToken != null && masterToken != null && !userIdToken.isBoundTo(masterToken))
			throw new MslException(MslErrorCode.USER_TOKEN_MASTER_MISMATCH, userMismatchMessage + userIdToken.masterSerialNumber + messageSeparator + masterToken.serialNumber);

		boolean modified = false;

		// If no master token or user ID token has been provided, search for
		// the tokens to remove through all tokens.
		if (name != null && masterToken == null && userIdToken == null) {
			// Remove from the unbound service tokens.
			for (final Iterator<ServiceToken> iter = serviceTokens.iterator(); iter.hasNext();) {
				final ServiceToken serviceToken = iter.next();
				if (serviceToken.name.equals(name)) {
					iter.remove();
					modified = true;
				}
			}

			// Remove from master-bound service tokens.
			for (final Iterator<Map.Entry<Long,Set>> enIter = masterSerialServiceTokens.entrySet().iterator(); enIter.hasNext();) {
				final Map.Entry<Long,Set> entry = enIter.next();
				final Long serialNumber = entry.getKey();
				final Set masterServiceTokens = entry.getValue();
				for (final Iterator<ServiceToken> iter = masterServiceTokens.iterator(); iter.hasNext();) {
					final ServiceToken serviceToken = iter.next();
					if (serviceToken.name.equals(name)) {
						iter.remove();
						modified = true;
					}
				}

				// If the entry is empty, remove it. Otherwise, update it.
				if (masterServiceTokens.size() > 0)
					masterSerialServiceTokens.put(serialNumber, masterServiceTokens);
				else
					masterSerialServiceTokens.remove(serialNumber);
			}

			// Remove from user ID-bound service tokens.
			for (final Iterator<Map.Entry<Long,Set>> enIter = userIdServiceTokens.entrySet().iterator(); enIter.hasNext();) {
				final Map.Entry<Long,Set> entry = enIter.next();
				final Long serialNumber = entry.getKey();
				final Set userServiceTokens = entry.getValue();
				for (final Iterator<ServiceToken> iter = userServiceTokens.iterator(); iter.hasNext();) {
					final ServiceToken serviceToken = iter.next();
					if (serviceToken.name.equals(name)) {
						iter.remove();
						modified = true;
					}
				}

				// If the entry is empty, remove it. Otherwise, update it.
				if (userServiceTokens.size() > 0)
					userIdServiceTokens.put(serialNumber, userServiceTokens);
				else
					userIdServiceTokens.remove(serialNumber);
			}
		}

		// If no user ID token has been provided, then we need to looks for
		// master token-bound service tokens.
		else if (masterToken != null && userIdToken == null) {
			// Remove from master-bound service tokens.
			final Set masterServiceTokens = (Set) masterSerialServiceTokens.get(masterToken.serialNumber);
			if (masterServiceTokens != null) {
				for (final Iterator<ServiceToken> iter = masterServiceTokens.iterator(); iter.hasNext();) {
					final ServiceToken serviceToken = iter.next();
					if (name == null || serviceToken.name.equals(name)) {
						iter.remove();
						modified = true;
					}
				}
			}

			// Remove from user-bound service tokens.
			for (final Iterator<Map.Entry<Long,Set>> enIter = userIdServiceTokens.entrySet().iterator(); enIter.hasNext();) {
				final Map.Entry<Long,Set> entry = enIter.next();
				final Long serialNumber = entry.getKey();
				final Set userServiceTokens = entry.getValue();
				for (final Iterator<ServiceToken> iter = userServiceTokens.iterator(); iter.hasNext();) {
					final ServiceToken serviceToken = iter.next();
					// User-bound tokens are removed only if they are also bound to this master
					// token, so tokens of other master tokens under the same user survive.
					if ((name == null || serviceToken.name.equals(name)) && serviceToken.isBoundToMasterToken(masterToken)) {
						iter.remove();
						modified = true;
					}
				}

				// If the entry is empty, remove it. Otherwise, update it.
				if (userServiceTokens.size() > 0)
					userIdServiceTokens.put(serialNumber, userServiceTokens);
				else
					userIdServiceTokens.remove(serialNumber);
			}

		}

		// Otherwise remove from user ID token-bound service tokens.
		else if (userIdToken != null) {
			// Remove from user-bound service tokens.
			final Set userServiceTokens = (Set) userIdServiceTokens.get(userIdToken.serialNumber);
			if (userServiceTokens != null) {
				for (final Iterator<ServiceToken> iter = userServiceTokens.iterator(); iter.hasNext();) {
					final ServiceToken serviceToken = iter.next();
					if ((name == null || serviceToken.name.equals(name)) && (masterToken == null || serviceToken.isBoundToMasterToken(masterToken))) {
						iter.remove();
						modified = true;
					}
				}

				// If the entry is empty, remove it. Otherwise, update it.
				if (userServiceTokens.size() > 0)
					userIdServiceTokens.put(userIdToken.serialNumber, userServiceTokens);
				else
					userIdServiceTokens.remove(Long.valueOf(userIdToken.serialNumber));
			}

			// Remove from user-bound master-bound service tokens.
			final Set userMasterServiceTokens = (Set) masterSerialServiceTokens.get(userIdToken.masterSerialNumber);
			if (userMasterServiceTokens != null) {
				for (final Iterator<ServiceToken> iter = userMasterServiceTokens.iterator(); iter.hasNext();) {
					final ServiceToken serviceToken = iter.next();
					if ((name == null || serviceToken.name.equals(name)) && (masterToken == null || serviceToken.isBoundToMasterToken(masterToken)) && serviceToken.isBoundToUserIdToken(userIdToken)) {
						iter.remove();
						modified = true;
					}
				}

				// If the entry is empty, remove it. Otherwise, update it.
				if (userMasterServiceTokens.size() > 0)
					masterSerialServiceTokens.put(userIdToken.masterSerialNumber, userMasterServiceTokens);
				else
					masterSerialServiceTokens.remove(Long.valueOf(userIdToken.masterSerialNumber));
			}
		}

		return modified;
	}

	/**
	 * <p>Base64-encode an encodable object.</p>
	 * 
	 * @param ent encodable object.
	 * @return Base64-encoded string.
	 */
	public final String encodeToBase64(Encodable ent) throws MslEncoderException {
		byte[] encodable = ent.encode(encoderContext, EncoderFormat.DEFAULT);
		int offset = 0;
		// Output length example: 10 bytes give 3 full groups plus one partial group of 4
		// characters, so 16 characters. 9 bytes give exactly 12.
		int length = encodable.length;
		if (length < 0) {
			throw new IllegalArgumentException(negativeLengthMessage + length);
		}
		if ((offset < 0) || (offset + length > encodable.length)) {
			throw new IllegalArgumentException(String.format(formatLengthMessage, offset, length, encodable.length));
		}
		int grpCount = 0;
		int remaining = length % 3;
		if (remaining > 0) {
			grpCount = 4;
		} else {
			remaining = 0;
		}
		int quads = length / 3;
		int encAlloc = grpCount + (quads * 4);
		byte[] buffer = new byte[encAlloc];
		int offset2 = offset + 2;
		int encOffset = 0;
		// Each loop step encodes one full group of 3 bytes into 4 characters. It stops once fewer
		// than 3 bytes remain.
		while (offset2 < length) {
			Base64Encoder.encode(encodable, offset, 3, buffer, encOffset, 0);
			offset += 3;
			encOffset += 4;
			offset2 = offset + 2;
		}
		// The 1 or 2 leftover bytes go into one final group of 4 characters.
		if (offset < length) {
			Base64Encoder.encode(encodable, offset, length - offset, buffer, encOffset, 0);
			encOffset += 4;
		}

		// Trim the output to the bytes actually written.
		if (encOffset <= buffer.length - 1) {
			byte[] truncated = new byte[encOffset];
			System.arraycopy(buffer, 0, truncated, 0, encOffset);
			buffer = truncated;
		}
		try {
			return new String(buffer, charsetName);
		} catch (UnsupportedEncodingException e) {
			// If the named charset is not supported, the platform default charset decodes the
			// bytes instead.
			return new String(buffer);
		}
	}

	/**
	 * <p>Creates the set of unbound service tokens.</p>
	 *
	 * @return hash-set of tokens.
	 */
	public static HashSet createTokenSet() {
		return new HashSet();
	}

	/** MSL context. **/
	public final AppContext mslContext;
	/** Encoder context. **/
	public final EncoderContext encoderContext;
	/** Crypto contexts by master token. **/
	public final ConcurrentHashMap cryptoContexts = new ConcurrentHashMap();
	/** User ID tokens by user ID. **/
	public final ConcurrentHashMap userTokensByName = new ConcurrentHashMap();
	/** Sequence numbers by master token serial number. **/
	public final ConcurrentHashMap sequenceNumbers = new ConcurrentHashMap();
	/** Unbound service tokens. **/
	public final HashSet serviceTokens = createTokenSet();
	/** Master token serial numbers mapped to service tokens. **/
	public final ConcurrentHashMap masterSerialServiceTokens = new ConcurrentHashMap();
	/** User ID token serial numbers mapped to service tokens. **/
	public final ConcurrentHashMap userIdServiceTokens = new ConcurrentHashMap();
	/** Active entity. */
	public EntityRecord activeSession;

	/**
	 * XOR key table used by {@link #decodeString(String)}.
	 */
	public static char[] xorKeys;

	/**
	 * Decodes an obfuscated string constant.
	 */
	public static String decodeString(String enc) {
		// The key table is built once, on first use, and shared by all later calls.
		if (xorKeys == null) {
			xorKeys = new char[32767];
			int t = 3;
			for (int i = 0; i < 32767; i++) {
				t = (t + (t ^ i) + 55) % 63;
				xorKeys[i] = (char) t;
			}
		}
		char[] dec = new char[enc.length()];
		char[] encChars = enc.toCharArray();
		for (int index = 0x0000; index < enc.length(); index++)
			dec[index] += encChars[index] ^ xorKeys[index];
		return new String(dec);
	}

	static String noCryptoContextMessage;
	static String keyLogMessage;
	static String unlockingMessage;
	static String drmReleaseErrorMessage;
	static String logoutAction;
	static String invalidEntryMessage;
	static String nullContextMessage;
	static String nullDelegateMessage;
	static String missingTokenMessage;
	static String missingMasterMessage;
	static String counterOverflowSuffix;
	static String sequenceOverflowMessage;
	static String charsetName;
	static String negativeLengthMessage;
	static String formatLengthMessage;
	static String messageSeparator;
	static String userMismatchMessage;
	static String rebuildFailedMessage;
	static String removeFailedMessage;
	static String tokensListKey;
	static String logPrefix;
	static String dataKey;
	static String masterTokensKey;
	static String userServiceTokensKey;
	static String masterTokenKey;
	static String timestampKey;
	static String counterKey;
	static String serialKey;
	static String userTokenKey;
	static String userIdKey;
	static String userIdsKey;
	static String serviceTokensKey;
	static String sequenceNumbersKey;
	static String userTokensKey;
	static String entryKey;
	static String storeKey;

	/**
	 * Decodes the obfuscated string constants.
	 */
	public static void initStrings(boolean reinit) {
		if (reinit) {
			// With reinit set, every value is decoded twice. The second pass assigns the same
			// results.
			initStrings(false);
		}

		nullDelegateMessage = decodeString(UnityPlayerActivity.adjustValue("063113385D2307357F0A1D1A4B050C401D12160F5E"));
		noCryptoContextMessage = decodeString(UnityPlayerActivity.adjustValue("21271B250B25353E2C171B01052C0C19005D4043311F0A06101609551E1B590B032F2E2729706D2D0A253B6F"));
		removeFailedMessage = decodeString(UnityPlayerActivity.adjustValue("062C13320D25052F3A00520B13040C10070E150D5F071607151D4E070F19160F0F2C267121303E0A043E6B3A372C3D2477393A2139277E2C362E24333E396A2D370D09140F67"));
		logoutAction = decodeString(UnityPlayerActivity.adjustValue("10300F3A092F4638300A060B1313490E1C135A051005100A591E01074A19180A12273371383E261B0F6D"));
		sequenceOverflowMessage = decodeString(UnityPlayerActivity.adjustValue("1D2D18670F2516373E1D130C070249293747"));
		masterTokensKey = decodeString(UnityPlayerActivity.adjustValue("30300F3A092F2534311017161F14"));
		timestampKey = decodeString(UnityPlayerActivity.adjustValue("3E36252F0F29073711111F0C0E15"));
		logPrefix = decodeString(UnityPlayerActivity.adjustValue("2023002F2E25052E2D01211A04150C5A4947"));
		serviceTokensKey = decodeString(UnityPlayerActivity.adjustValue("262C1425082E02083A16040708023D0F18021410"));
		userIdsKey = decodeString(UnityPlayerActivity.adjustValue("263113383424323434011C1D"));
		dataKey = decodeString(UnityPlayerActivity.adjustValue("30300F3A092F2534311017161F"));
		unlockingMessage = decodeString(UnityPlayerActivity.adjustValue("21271B250B25353E2C171B01052C0C19005D4043"));
		keyLogMessage = decodeString(UnityPlayerActivity.adjustValue("21271B250B25353E2C171B01052C0C1900471C0C0D501D1C00081A1A4A071C0A152B2E3F6C743E"));
		missingMasterMessage = decodeString(UnityPlayerActivity.adjustValue("2027043C1423037B2B0B190B0547040100131F115F0411051C164E060F0610180A622F242133280C41"));
		counterOverflowSuffix = decodeString(UnityPlayerActivity.adjustValue("732B056A123512283600174E1F0F0C400506160A1B500C0F171F0B5B"));
		userServiceTokensKey = decodeString(UnityPlayerActivity.adjustValue("3E36252F0F360F383A301D050E091A"));
		tokensListKey = decodeString(UnityPlayerActivity.adjustValue("2027043C1423030F300F170038021D"));
		rebuildFailedMessage = decodeString(UnityPlayerActivity.adjustValue("062C13320D25052F3A00520B13040C10070E150D5F071607151D4E070F19160F0F2C26713922280C41050F6E2C28332F397B373B222D3A7F2039202C343F2F792C09071F123A5B"));
		serialKey = decodeString(UnityPlayerActivity.adjustValue("262B021918320F3A332A070309021B"));
		charsetName = decodeString(UnityPlayerActivity.adjustValue("06115B0B2E032F12"));
		formatLengthMessage = decodeString(UnityPlayerActivity.adjustValue("10231824123446333E12174E04010F1316135A0C19505B0A591900114A181C170136297123376D5B056C3C272C2F782B2529342D772C387F3F393C3D29346A7C3C"));
		userIdKey = decodeString(UnityPlayerActivity.adjustValue("263113383424"));
		userTokenKey = decodeString(UnityPlayerActivity.adjustValue("263113383424323434011C"));
		counterKey = decodeString(UnityPlayerActivity.adjustValue("3D2D181818300A3A260510020E2E0D"));
		negativeLengthMessage = decodeString(UnityPlayerActivity.adjustValue("10231824123446333E12174E07020707070F5A0C19160D0B0D424E"));
		nullContextMessage = decodeString(UnityPlayerActivity.adjustValue("102D183E1838127B3C051C4E05081D4011025A0D0A1C124F"));
		userMismatchMessage = decodeString(UnityPlayerActivity.adjustValue("262B026A1021152F3A16521A040C0C0E53141F111611124E170D03170F0659"));
		messageSeparator = decodeString(UnityPlayerActivity.adjustValue("68621B3E5D"));
		entryKey = decodeString(UnityPlayerActivity.adjustValue("2027043C1423030F300F1700"));
		missingTokenMessage = decodeString(UnityPlayerActivity.adjustValue("2027043C1423037B2B0B190B05471C1316155A2A3B500D0B0B110F194A1A0C1404273371"));
		invalidEntryMessage = decodeString(UnityPlayerActivity.adjustValue("1D2D026A2A29023E290D1C0B4B041B19031315431C1F101A1C001A4F4A"));
		masterTokenKey = decodeString(UnityPlayerActivity.adjustValue("3E23053E1832323434011C"));
		sequenceNumbersKey = decodeString(UnityPlayerActivity.adjustValue("3D2D181818300A3A260510020E2E0D13"));
		userTokensKey = decodeString(UnityPlayerActivity.adjustValue("262B0219183210323C01260100020713"));
		storeKey = decodeString(UnityPlayerActivity.adjustValue("3D2429270E2C39282B0B000B340D1A0F1D"));
		drmReleaseErrorMessage = decodeString(UnityPlayerActivity.adjustValue("21271B250B25353E2C171B01052C0C1900471C02161C1B0A"));
		return;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The type parameter lets a checked exception leave a method that does not declare it, and
		// the declared return type lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}

}
