/*
 * Sets up the SDK's process-wide services when constructed: error handling, logging, crash
 * handling and the platform holder. Order matters: the error handler gets the agent's activity
 * callbacks first, logging is switched off if the app's manifest metadata asks for it or the
 * package info can't be read, and only then are the crash handler and the platform holder
 * registered with the application context.
 */
package sdk.init

import app.agent.AgentManager
import android.content.Context
import android.content.pm.PackageManager
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.NetflixPlatform
import com.netflix.nfgsdk.internal.GameAppContext
import crash.CrashHandlerConfig
import app.diagnostics.CrashReporter
import app.errors.DefaultErrorHandler
import app.errors.ErrorHandlerHolder
import app.platform.PlatformHolder

class SdkInitializer(
    val gameAppContext: GameAppContext,
    val netflixPlatform: NetflixPlatform
) {
    /**
     * The casts require the holder to contain a DefaultErrorHandler and the agent to be an
     * AgentManager; otherwise construction throws ClassCastException.
     */
    init {
        (ErrorHandlerHolder.get() as DefaultErrorHandler).initialize(
            gameAppContext.applicationContext, (netflixPlatform.agent as AgentManager).activityCallbacks, gameAppContext.crashReporterId
        )

        try {
            val applicationInfo = gameAppContext.applicationContext.packageManager.getApplicationInfo(
                gameAppContext.packageName, PackageManager.GET_META_DATA
            )

            // With no metaData bundle, logging keeps its current state.
            if (applicationInfo.metaData != null) {
                val disableLogging =
                    applicationInfo.metaData.getBoolean("com.netflix.nfgsdk.ngpDisableLogs", false)
                if (disableLogging) {
                    Log.disable()
                }
            }
        } catch (exception: PackageManager.NameNotFoundException) {
            // If the app's own package info can't be read, logging is disabled rather than left
            // on.
            exception.printStackTrace()
            Log.disable()
        }

        Log.info("", "")
        Log.debug("", "Log statement for GLE")
        registerContext(gameAppContext.applicationContext)
        PlatformHolder.initialize(gameAppContext.applicationContext, netflixPlatform)
        Log.debug("", "NetflixSdkImpl constructor done")
    }

    companion object {
        @JvmStatic
        fun registerContext(context: Context) {
            // Installs an uncaught-exception handler configured from the given context.
            CrashReporter.installUncaughtHandler(CrashHandlerConfig(context))
        }
    }
}
