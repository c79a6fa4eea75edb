/*
 * Handles the outcome of a password sign-in started by PasswordLoginWorkflow. A success that
 * carries a profile selection is applied to the account through the workflow. If that step also
 * succeeds, the sign-in event is logged, a preference flag is set and the listener gets SUCCESS.
 * Otherwise the login is either repeated once through owner.login with retrying turned off, or the
 * failure goes to PasswordLoginWorkflow.notifyFailure.
 */
package com.netflix.mediaclient.service.user

import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.game.mobile.SignInSucceeded
import com.netflix.cl.model.game.mobile.AuthType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.util.SharedPrefsUtils
import user.profile.ProfileSelection
import app.lifecycle.ErrorStatuses
import signin.LoginResultListener

class PasswordLoginCallback(
    private val owner: PasswordLoginWorkflow,
    private val callback: LoginWorkflowListener,
    private val retryOnFailure: Boolean,
    private val params: LoginParams
) : LoginResultListener {

    override fun onLoginResult(profileSelection: ProfileSelection?, status: Status) {
        // Both a success status and a non-null selection are needed; a success status with a null
        // selection falls through to the retry or failure branch.
        if (status.isSuccess && profileSelection != null) {
            val applied = owner.applyAccountData(profileSelection)
            // Any non-negative code counts as success, so 0 passes, and a negative code is
            // reported as the failure status from the apply step.
            if (applied.statusCode.value >= 0) {
                Log.debug(TAG, owner.logPrefix + PasswordLoginCallback.AUTH_SUCCESS)
                Log.debug(TAG, owner.logPrefix + PasswordLoginCallback.AUTH_COMPLETE)
                Logger.INSTANCE.logEvent(SignInSucceeded(AuthType.password))
                SharedPrefsUtils.setBooleanPref(owner.userAgent.getContext(), PasswordLoginCallback.PASSWORD_LOGIN_PREF_KEY, true)
                callback.onPasswordLoginComplete(ErrorStatuses.SUCCESS)
            } else {
                Log.error(TAG, owner.logPrefix + PasswordLoginCallback.AUTH_FAILURE)
                PasswordLoginWorkflow.notifyFailure(owner, callback, applied)
            }
        } else if (retryOnFailure) {
            Log.debug(TAG, PasswordLoginCallback.AUTH_RETRY)
            // Passing false means a second failure reaches the last branch instead of retrying
            // again, so one chain makes at most two login attempts.
            owner.login(params, callback, false)
        } else {
            // This branch reports the raw login status, not a status from the apply step.
            Log.error(TAG, PasswordLoginCallback.AUTH_FAILED + status.statusCode)
            PasswordLoginWorkflow.notifyFailure(owner, callback, status)
        }
    }

    companion object {
        var TAG: String = ""
        var AUTH_SUCCESS: String = ""
        var AUTH_COMPLETE: String = ""
        var AUTH_FAILURE: String = ""
        var AUTH_RETRY: String = ""
        var AUTH_FAILED: String = ""
        var PASSWORD_LOGIN_PREF_KEY: String = ""

        init {
            initStrings(false)
        }

        // Decodes the string constants used by this callback.
        @JvmStatic
        fun initStrings(reinit: Boolean) {
            // With reinit true the assignments run twice, once in the nested call and again below,
            // with the same result as false.
            if (reinit) {
                initStrings(false)
            }
            TAG = UserSessionManager.decodeString("")
            AUTH_SUCCESS = UserSessionManager.decodeString("")
            AUTH_COMPLETE = UserSessionManager.decodeString("")
            AUTH_FAILURE = UserSessionManager.decodeString("")
            AUTH_RETRY = UserSessionManager.decodeString("")
            AUTH_FAILED = UserSessionManager.decodeString("")
            PASSWORD_LOGIN_PREF_KEY = UserSessionManager.decodeString("")
        }
    }
}
