package com.netflix.mediaclient.servicemgr

/** A request the request queue agent (VolleyAgent.submitRequest) knows how to send. */
interface NetflixDataRequest
