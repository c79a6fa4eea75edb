package apollo.payload

import com.apollographql.apollo3.api.Optional

/** What a password login sends: the account's email and password, and the password verifier when there is one. */
data class LoginCredentials(val email: String, val password: String, val passwordVerifier: Optional<String?>)
