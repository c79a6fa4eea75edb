package com.netflix.mediaclient.service.msl

import com.netflix.mediaclient.servicemgr.NetflixDataRequest

/** A request that travels over the message security layer. */
interface MSLRequest : NetflixDataRequest
