package deviceinfo

/** Held by DeviceInfoAgent (accounter); nothing in the tree calls through it. */
interface Accounter
