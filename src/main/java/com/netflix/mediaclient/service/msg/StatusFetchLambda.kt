package com.netflix.mediaclient.service.msg

internal object StatusFetchLambda {
    var logPrefix: String = ""
    var illegalStateMessage: String = ""
    var logTag: String = ""

    fun initStrings(reinit: Boolean) {
        if (reinit) {
            initStrings(false)
        }
        logPrefix = SessionFetchLambda.decodeText("")
        illegalStateMessage = SessionFetchLambda.decodeText("")
        logTag = SessionFetchLambda.decodeText("")
    }

    init {
        initStrings(false)
    }
}
