/*
 * Lists the menu's landings. Both home types share one server path and differ only as constants.
 */
package com.netflix.mediaclient.ui.menu

/** Which landing the games menu opens on, and the path of the menu page the server builds for it. */
enum class MenuSettingType(val path: String) {
    DISCOVERY_HOME_PRE_PLAY("discovery/home"),
    DISCOVERY_HOME_POST_PLAY("discovery/home"),
    DISCOVERY_PROFILE_GATE_PRE_PLAY("discovery/profile-gate"),
}
