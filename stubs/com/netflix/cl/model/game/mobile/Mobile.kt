// Stand-in for the client-log library, which is not served: mobile game types.
package com.netflix.cl.model.game.mobile

enum class AuthType {
    password,
    sso
}

enum class ErrorType {
    identity
}

data class Error(val message: String?, val code: String?, val fatal: Boolean?, val stackTrace: String?)
