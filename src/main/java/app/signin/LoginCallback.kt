/*
 * onConfigLoaded receives the query's Data; onConfigError receives only a Status describing the
 * failure.
 */
package app.signin

import com.netflix.mediaclient.android.app.Status
import app.graphql.NgpLoginConfigurationQuery.Data

/** Told the login configuration, or the error that kept it from being fetched. */
interface LoginCallback {
    fun onConfigLoaded(config: Data)

    fun onConfigError(status: Status)
}
