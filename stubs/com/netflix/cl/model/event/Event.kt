// Stand-in for the client-log library, which is not served: what the logger logs.
package com.netflix.cl.model.event

abstract class Event {
    override fun toString(): String = javaClass.simpleName
}
