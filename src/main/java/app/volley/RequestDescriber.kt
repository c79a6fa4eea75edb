/*
 * A null prefix counts as empty; prefix "q:" with a request of class Foo gives "q:Foo".
 */
package app.volley

/** Describes requests for the log. */
class RequestDescriber(private val prefix: String?) {
    companion object {
        @JvmStatic
        fun describe(describer: RequestDescriber, request: Any): String = (describer.prefix ?: "") + request.javaClass.simpleName
    }
}
