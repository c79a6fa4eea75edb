/*
 * Turns a list of profile summaries into UserProfileImpl objects, one per summary and in the same
 * order, through the static toUserProfiles. The class is abstract, so only its companion members
 * are used.
 */
package app.status

import com.netflix.mediaclient.service.webclient.model.leafs.UserProfileImpl
import profile.ProfileSummary

abstract class UserProfileMapper {
    companion object {
        private lateinit var listParamName: String

        init {
            initStrings(false)
        }

        @JvmStatic
        fun toUserProfiles(profiles: List<ProfileSummary>): ArrayList<UserProfileImpl> {
            // An empty input gives an empty list. Each summary's details is handed to the
            // UserProfileImpl constructor unchanged.
            val userProfiles = ArrayList<UserProfileImpl>()
            for (summary in profiles) {
                userProfiles.add(UserProfileImpl(summary.details))
            }
            return userProfiles
        }

        @JvmStatic
        fun initStrings(reinitialize: Boolean) {
            if (reinitialize) {
                initStrings(false)
            }
            listParamName = ActionMessage.decodeString("")
        }
    }

}
