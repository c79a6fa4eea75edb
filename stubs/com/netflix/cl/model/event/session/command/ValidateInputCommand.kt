// Stand-in for the client-log library, which is not served: the session of checking a typed input.
package com.netflix.cl.model.event.session.command

import com.netflix.cl.model.event.session.Session

class ValidateInputCommand : Session()
