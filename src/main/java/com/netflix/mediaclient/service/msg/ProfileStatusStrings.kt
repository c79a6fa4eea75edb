/*
 * Holds three strings that SessionCheckStrings.decodeText produces. They are decoded when the
 * object is first used and again whenever initStrings is called.
 */
package com.netflix.mediaclient.service.msg

internal object ProfileStatusStrings {
    var logPrefix: String = ""
    var illegalStateMessage: String = ""
    var logTag: String = ""

    fun initStrings(reinit: Boolean) {
        if (reinit) {
            initStrings(false)
        }
        logPrefix = SessionCheckStrings.decodeText("")
        illegalStateMessage = SessionCheckStrings.decodeText("")
        logTag = SessionCheckStrings.decodeText("")
    }

    init {
        initStrings(false)
    }
}
