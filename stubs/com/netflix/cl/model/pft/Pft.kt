// Stand-in for the client-log library, which is not served: test-run types.
package com.netflix.cl.model.pft

enum class RunType {
    development
}

data class SourceCodeReference(val appName: String?, val fileName: String?, val version: String?)
