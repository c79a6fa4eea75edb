// Stand-in for the client-log library, which is not served: the profile-selection command session.
package com.netflix.cl.model.event.session.command

import com.netflix.cl.model.event.session.Session

class SelectProfileCommand : Session()
