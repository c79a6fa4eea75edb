package app.crypto;

import android.content.Context;

import com.netflix.mediaclient.util.ArgumentChecks;

import org.json.JSONException;

import widevine.deviceid.DeviceFingerprint;
import widevine.deviceid.DeviceIdentity;

public abstract class AbstractCryptoHandler {
	public final Context context;
	public final DeviceIdentity config;
	static String configErrorMsg;
	static String contextErrorMsg;
    static {
        initStrings(false);
    }
	public AbstractCryptoHandler(Context context, DeviceFingerprint config) throws JSONException {
		ArgumentChecks.checkNotNull(context, contextErrorMsg);
		ArgumentChecks.checkNotNull(config, configErrorMsg);
		this.config = config;
		this.context = context;
		onInit();
	}

	public abstract void onInit() throws JSONException;

	public static void initStrings(boolean reinit) {
        if (reinit) initStrings(false);
        contextErrorMsg = AesGcmCipher.decodeText("");
        configErrorMsg = AesGcmCipher.decodeText("");
    }
}
