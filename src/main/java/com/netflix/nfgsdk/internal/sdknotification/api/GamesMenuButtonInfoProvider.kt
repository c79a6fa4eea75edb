package com.netflix.nfgsdk.internal.sdknotification.api

/** Tells where the games menu button is, for what is shown next to it. */
interface GamesMenuButtonInfoProvider
