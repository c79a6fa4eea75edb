// Stand-in for the client-log library, which is not served: a test-run session.
package com.netflix.cl.model.event.session.action.pft

import com.netflix.cl.model.event.session.Session
import com.netflix.cl.model.pft.RunType
import com.netflix.cl.model.pft.SourceCodeReference

data class RunTest(
    val id: String?,
    val runType: RunType,
    val source: SourceCodeReference,
    val name: String?,
    val description: String?,
    val userId: String?,
    val deviceId: String?,
    val properties: String?
) : Session()
