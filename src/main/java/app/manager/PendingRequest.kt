package app.manager

import android.content.Context
import app.drm.error.DrmSessionManager
import app.volley.LoggerConfig
import com.netflix.mediaclient.service.user.UserAgent

/** What the message security client is built with. */
class PendingRequest(val context: Context, val userAgent: UserAgent, val loggerConfig: LoggerConfig, val statusCallback: DrmSessionManager)
