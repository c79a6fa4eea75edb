package com.netflix.mediaclient.ui.menu

/** Which landing the games menu opens on. */
enum class MenuSettingType {
    DISCOVERY_HOME_PRE_PLAY,
    DISCOVERY_HOME_POST_PLAY,
    DISCOVERY_PROFILE_GATE_PRE_PLAY,
}
