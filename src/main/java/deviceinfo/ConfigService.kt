package deviceinfo

/** The role the device-info agent is looked up by: it keeps the configuration (settings) of the SDK. */
interface ConfigService
