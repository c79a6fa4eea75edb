package app.platform

/** The platform session that PlatformHolder keeps once the platform's settings are known. */
interface PlatformSession
