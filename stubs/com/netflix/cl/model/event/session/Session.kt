// Stand-in for the client-log library, which is not served: what Logger.startSession opens.
package com.netflix.cl.model.event.session

abstract class Session {
    override fun toString(): String = javaClass.simpleName
}
