/*
 * Throwable subclass for DRM failures, with message-only and message-plus-cause constructors,
 * whose companion fills two string fields through the shared decodeString helper when the class is
 * initialized.
 */
package app.drm.error

class DrmException : Throwable {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)

    companion object {
        private lateinit var decBlob: String
        private lateinit var decBlob2: String
        init {
            initStrings(false)
        }

        /** Decodes this class's string constants. */
        @JvmStatic
        fun initStrings(decOrEnc: Boolean) {
            // Passing true recurses once with false, so both fields are assigned twice; passing
            // false assigns them once.
            if (decOrEnc) {
                initStrings(false)
            }
            decBlob = WidevineSupportChecker.decodeString("")
            decBlob2 = WidevineSupportChecker.decodeString("")
        }
    }
}
