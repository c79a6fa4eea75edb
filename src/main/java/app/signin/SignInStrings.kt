package app.signin

import app.util.StringDecoder

/** The sign-in files' name for the string decoder. */
fun decryptString(s: String): String = StringDecoder.decode(s)
