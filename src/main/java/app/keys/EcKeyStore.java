package app.keys;

import com.netflix.mediaclient.util.SharedPrefsUtils;
import com.unity3d.player.UnityPlayerActivity;

import android.security.keystore.KeyProperties;

import app.net.message.KeyStoreSource;

import app.manager.MslClientConfig;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import services.KeyType;
import services.ServiceLocator;
import services.AppContext;
import services.SessionInfo;

import com.netflix.mediaclient.util.Base64Codec;

import app.json.HeaderData;
import app.json.JsonArray;
import app.json.JsonText;

import com.netflix.mediaclient.util.StringUtils;

/**
 * EC key store.
 */
public final class EcKeyStore implements KeyStoreSource {

	public EcKeyStore(final ServiceLocator locator, final AppContext appContext) {
		this.locator = locator;
		this.appContext = appContext;
		
		try {
			// keyAlgorithm is assigned by the static initializer, which runs before any instance
			// is built.
			keyFactory = KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_EC);
		} catch (final NoSuchAlgorithmException e) {
			throw new IllegalStateException(initErrorMessage, e);
		}
		
		// Loading must come after the key factory is set, because storeKey parses every stored
		// entry with it.
		loadKeys();
	}

	/** Returns the private key for the given ID. */
	public synchronized PrivateKey getPrivateKey(final String id) {
		// Returns null when nothing was put under this ID.
		return (PrivateKey) privateKeys.get(id);
	}
	
	/** Load the cached keys. */
	public void loadKeys() {
		final String STRING_EMPTY = UnityPlayerActivity.adjustValue("");
		try {
			final MslClientConfig service = (MslClientConfig)appContext;
			// A missing or empty preference leaves the store with no loaded keys.
			final String s = SharedPrefsUtils.getStringPref(service.context, storageField, null);
			if (StringUtils.isBlankString(s))
				return;
			final HeaderData props = new HeaderData(new JsonText(s));
			final JsonArray ks = props.optArray(arrayField);
			if (ks == null)
				return;
			
			for (int i = 0; i < ks.items.size(); i++) {
				final HeaderData kp = ks.getObject(i);
				// Entries lacking an ID or value field fall back to STRING_EMPTY instead of
				// throwing here.
				final String kid = kp.optString(idField, STRING_EMPTY);
				final String k = kp.optString(valueField, STRING_EMPTY);
				// Loaded keys are passed with save false, so loading never rewrites the
				// preference; they are kept for the next save, which rewrites the whole preference. An
				// entry that throws ends the loop through the outer catch, skipping all later entries.
				storeKey(kid, k, false);
				pendingKeys.put(kid, k);
			}
		} catch (final Throwable t) {
		}
	};

	/** Parses and stores the given public key, optionally persisting it. */
	public void storeKey(String cdmId, String key, boolean save) {
		// The key is decoded and parsed as an X.509 public key specification.
				final byte[] encoded = Base64Codec.decode(key);
		final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encoded);
		final PublicKey publicKey;
		try {
			publicKey = keyFactory.generatePublic(keySpec);
		} catch (final InvalidKeySpecException e) {
			throw new IllegalArgumentException(invalidKeyMessage, e);
		}
		// A key that fails to parse or is not EC throws before anything is stored.
		if (!(publicKey instanceof ECPublicKey))
			throw new IllegalArgumentException(notEcKeyMessage);

		// Every parsed key goes into memory, even one with an empty ID; only the persistence below
		// is conditional.
		publicKeys.put(cdmId, publicKey);
		if (save && !StringUtils.isBlankString(cdmId) && !StringUtils.isBlankString(key)) {
			SessionInfo accountInfo = locator.getSession(KeyType.EC);
			// A key whose ID equals the current EC session's key ID stays in memory only.
			if (accountInfo == null || !accountInfo.keyId.equals(cdmId)) {
				pendingKeys.put(cdmId, key);
				try {
					// A failed save is ignored; the key remains in publicKeys and pendingKeys and
					// is written on the next successful save.
					saveKeys();
				} catch (final Throwable t) {
				}
			}
		}
	}

	/** Saves the currently cached keys. */
	public synchronized void saveKeys() {
		final HeaderData props = new HeaderData();
		final JsonArray ks = new JsonArray();
		// Writes all pending keys and replaces the whole stored preference; a repeated ID keeps
		// only its latest value.
		for (final Object cdmId : pendingKeys.keySet()) {
			final String key = (String) pendingKeys.get(cdmId);
			final HeaderData kp = new HeaderData();
			// Values are passed before field names here; the resulting array of ID and value
			// objects is the layout loadKeys reads.
			kp.put(cdmId, idField);
			kp.put(key, valueField);
			ks.items.add(kp);
		}
		props.put(ks, arrayField);
		
		final MslClientConfig service = (MslClientConfig)appContext;
		SharedPrefsUtils.setStringPref(service.context, storageField, props.toString());
	}

	/** ASN.1 key factory. */
	public final KeyFactory keyFactory;
	/** The public keys. */
	public final HashMap publicKeys = new HashMap();
	/** The keys each save writes: those loaded and those stored since. */
	public final HashMap pendingKeys = new HashMap();
	/** The private keys. */
	public final HashMap privateKeys = new HashMap();
	/** Application service locator. */
	public final ServiceLocator locator;
	/** Application context. */
	public final AppContext appContext;

	/** Key algorithm. */
	static String keyAlgorithm;

	/** Array field. */
	static String arrayField;
	/** ID field. */
	static String idField;
	/** Value field. */
	static String valueField;

	/** Preference key for the stored keys. */
	static String storageField;

	/** Error message for a public key of the wrong type. */
	static String notEcKeyMessage;
	/** Error message for an invalid key specification. */
	static String invalidKeyMessage;
	/** Error message when the key algorithm is unavailable. */
	static String initErrorMessage;

	static {
		initStrings(false);
	}

	public static void initStrings(final boolean refresh) {
		if (refresh)
			initStrings(false);
		keyAlgorithm = MslCacheStore.decodeString(UnityPlayerActivity.adjustValue("1601"));
		arrayField = MslCacheStore.decodeString(UnityPlayerActivity.adjustValue("2337142614232D3E2617"));
		idField = MslCacheStore.decodeString(UnityPlayerActivity.adjustValue("3A26132409291222"));
		valueField = MslCacheStore.decodeString(UnityPlayerActivity.adjustValue("362C1525192502103A1D"));
		storageField = MslCacheStore.decodeString(UnityPlayerActivity.adjustValue("3D2429270E2C393E3C072D1D1F081B052C0D090C11"));
		notEcKeyMessage = MslCacheStore.decodeString(UnityPlayerActivity.adjustValue("03371426142346303A1D52071847070F07471B0D5F19101D0D1900160F54161F460702013933211702072E3776"));
		invalidKeyMessage = MslCacheStore.decodeString(UnityPlayerActivity.adjustValue("03371426142346303A1D520D0A09490E1C135A011A500E0F0B0B0B11"));
		initErrorMessage = MslCacheStore.decodeString(UnityPlayerActivity.adjustValue("062C17281125462F3044150B1F472C23304711060650180F1A0C010713"));
	}

}
