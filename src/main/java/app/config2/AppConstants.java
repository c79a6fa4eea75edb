package app.config2;

public final class AppConstants {
	public static final String VERSION_NAME = "1.4.0";
	public static final String EMPTY_VERSION_SUFFIX = "";
	public static final String GIT_REPO_URL = "https://git.vendor.example/sdk/client-sdk.git";
	public static final String WEB_URL = "https://www.vendor.example";
	public static final String WEB_STAGING_URL = "https://develop.staging.web.vendor.example";
	public static final String WEB_TEST_URL = "https://develop.test.web.vendor.example";
	public static final String UNUSED_WEB_URL = "";
	public static final String PUSH_PROD_URL = "wss://push.prod.vendor.example/ws";
	public static final String PUSH_STAGING_URL = "wss://ws.push.staging.vendor.example/ws";
	public static final String PUSH_TEST_URL = "wss://ws.sandbox.test.vendornet.example/ws";
	public static final String EMPTY_PREFIX = "";
	public static final String BUILD_TYPE = "release";
	public static final String INT_CLOUD_HOST = "android.int.cloud.vendor.example";
	public static final String PROD_CLOUD_HOST = "android.prod.cloud.vendor.example";
	public static final String STAGING_CLOUD_HOST = "android.staging.cloud.vendor.example";
	public static final String TEST_CLOUD_HOST = "android.test.cloud.vendor.example";
	public static final String NGP_CLIENT_ID = "release-ngp/1.4";
	public static final String TEST_LOG_HOST = "logs.test.vendor.example";
	public static final String LOG_HOST = "logs.vendor.example";
	public static final String STAGING_LOG_HOST = "logs.staging.vendor.example";
	public static final String TEST_LOG_HOST_ALT = "logs.test.vendor.example";
	public static final String EMPTY_LOG_SUFFIX = "";
	public static final String GAME_LOG_PATH = "/log/androidgame";
	public static final String LOG_PATH = "/log";
	public static final String EMPTY_PATH_O = "";
	public static final String EMPTY_PATH_P = "";
	public static final String EMPTY_PATH_Q = "";
	public static final String ICHNAEA_PATH = "/ichnaea";
	public static final String SHARKBOOT_PROD_HOST = "android.sharkboot.vendor.example";
	public static final String SHARKBOOT_TEST_HOST = "sharkboot.test.vendor.example";
	public static final String API_PATH = "/android/7.64/api";
	public static final String GRAPHQL_PATH = "/graphql";
	public static final String NGP_PROD_HOST = "android.ngp.prod.cloud.vendor.example";
	public static final String NGP_STAGING_HOST = "android.ngp.staging.cloud.vendor.example";
	public static final String NGP_TEST_HOST = "android.ngp.test.cloud.vendor.example";
	public static final String EMPTY_Z = "";
	public static final String NGP_DISCOVER_ACTION = "com.netflix.android.action.ngpdiscover";

	public static char[] decodeTable;

	// XORs each character with a lazily built key table.
	public static String xorDecode(String encoded) {
		if (decodeTable == null) {
			decodeTable = new char[32767];
			int state = 3;
			for (int i = 0; i < 32767; i++) {
				state = (state + (state ^ i) + 121) % 63;
				decodeTable[i] = (char) (state);
			}
		}

		char[] result = new char[encoded.length()];
		char[] input = encoded.toCharArray();

		for (int i = 0; i < encoded.length(); i++) {
			result[i] += (char) (input[i] ^ decodeTable[i]);
		}

		return new String(result);
	}
}
