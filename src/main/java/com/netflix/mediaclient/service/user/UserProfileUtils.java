package com.netflix.mediaclient.service.user;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.webclient.model.leafs.UserProfileImpl;
import com.netflix.mediaclient.servicemgr.interface_.user.HandleConfiguration;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;
import com.netflix.mediaclient.util.SharedPrefsUtils;
import com.netflix.mediaclient.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Provides various UserProfile utility methods.
 *
 */
public abstract class UserProfileUtils {
    public static String readStoredProfiles(Context ctx) {
        return SharedPrefsUtils.getStringPref(ctx, profilesPrefKey, null);
    }

    /**
     * Parse user profiles from a JSON array of profile objects.
     *
     * @param json JSON array of profiles.
     * @return ArrayList of parsed User Profiles, or null if the input is blank.
     */
    public static ArrayList<UserProfile> parseProfiles(String json) {
        Log.debug(logTag, parsePrefix + json);

        if (StringUtils.isBlankString(json))
            return null;

        final ArrayList<UserProfile> profiles = new ArrayList<>();

        try {
            final JSONArray jsonProfiles = (JSONArray) new JSONTokener(json).nextValue();
            for (int i = 0; i < jsonProfiles.length(); i++) {
                json = jsonProfiles.opt(i).toString();
                final JSONObject jsonProfile = new JSONObject(json);

                // Construct a user profile with the parsed object
                // representation.
                final UserProfile profile = new UserProfileImpl(jsonProfile);
                if (Log.enabled)
                    Log.debug(logTag, profilePrefix + profile);

                profiles.add(profile);
            }
        } catch (JSONException e) {
            Log.error(logTag, parseErrorPrefix + e);
        }

        return profiles;
    }

    public static void saveProfiles(Context ctx, List<UserProfile> profileList) {
        final JSONArray profiles = new JSONArray();
        if (profileList != null)
            for (UserProfile profile : profileList) {
                profiles.put(profile.toString());
            }

        Log.debug(logTag, savePrefix + profiles);
        final String jsonProfiles = profiles.toString();
        SharedPrefsUtils.setStringPref(ctx, profilesPrefKey, jsonProfiles);
    }

    /**
     * Posts the login result to the callback on the given handler.
     *
     * @param mainHandler handler to post the notification onto
     * @param status login operation status
     * @param user user object if agent populated user info, null otherwise
     * @param userCb user callback to notify, if null no-op
     */
    public static void notifyLoginResult(Handler mainHandler, final Status status, final UserProfile user,
            final UserAgentCallback userCb) {
        if (userCb == null)
            return;

        mainHandler.post(() -> {
            if (status.isSuccess() && user != null)
                userCb.onLoginComplete(status, user.getProfileGuid(), user.getProfileName());
            else
                userCb.onLoginComplete(status, null, null);
        });
    }

    /**
     * Returns true if the profile requires handle set up.
     *
     * @param profile user profile
     * @return true if the profile has no handle assigned and a handle is required
     */
    public static boolean isHandleSetupRequired(UserProfile profile) {
        if (profile == null)
            return false;

        final HandleConfiguration handleCfg = profile.getHandleConfiguration();
        final String handle = profile.getFullHandle();
        return TextUtils.isEmpty(handle) && handleCfg != null && handleCfg.isHandleRequired();
    }
    /** Log tag. */
    static String logTag;
    /** Shared preference key the profiles are saved under. */
    static String profilesPrefKey;
    /** Shared preference key the stored profiles are read from. */
    static String profilesKey;
    /** Prefix for the parse log message. */
    static String parsePrefix;
    /** Prefix for user profile listing. */
    static String profilePrefix;
    /** Prefix for user profile parse error. */
    static String parseErrorPrefix;
    /** Prefix for saving user profile. */
    static String savePrefix;

    public static void initStrings(boolean reinit) {
        if (reinit)
            initStrings(false);

        profilesPrefKey = UserSessionManager.decodeString("");
        profilesKey = UserSessionManager.decodeString("");
        parsePrefix = UserSessionManager.decodeString("");
        profilePrefix = UserSessionManager.decodeString("");
        parseErrorPrefix = UserSessionManager.decodeString("");
        logTag = UserSessionManager.decodeString("");
        savePrefix = UserSessionManager.decodeString("");
    }

    static {
        initStrings(false);
    }
}
