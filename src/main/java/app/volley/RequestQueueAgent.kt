package app.volley

/** The request queue agent (VolleyAgent), as other agents look it up. */
interface RequestQueueAgent
