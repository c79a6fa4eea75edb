/*
 * params returns the map itself, not a copy, so callers see later puts.
 */
package com.netflix.mediaclient.util

/** Request parameters, name to value, in insertion order. */
class ParamMap : LinkedHashMap<String, String>() {
    val params: Map<String, String> get() = this
}
