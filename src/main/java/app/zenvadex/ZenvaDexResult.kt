package app.zenvadex

import app.result.ResultCode

/** The ids of the player's saved slots, with the result code of the call. */
data class ZenvaDexResult(val resultCode: ResultCode, val slots: List<String>)
