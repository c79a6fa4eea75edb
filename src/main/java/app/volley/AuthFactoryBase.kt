package app.volley

/** Describes requests for the log. */
class AuthFactoryBase(private val prefix: String?) {
    companion object {
        @JvmStatic
        fun describe(factory: AuthFactoryBase, request: Any): String = (factory.prefix ?: "") + request.javaClass.simpleName
    }
}
