package deviceinfo

/** Held by DeviceInfoAgent (accounter). */
interface Accounter
