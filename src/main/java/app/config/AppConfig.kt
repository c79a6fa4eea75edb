package app.config

/** The app's transport settings. */
class AppConfig(override val timeoutMs: Int = 10000) : ConfigBase
