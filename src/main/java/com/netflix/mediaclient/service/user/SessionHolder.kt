package com.netflix.mediaclient.service.user

import deviceinfo.DeviceInfoAgent

/** Made by DeviceInfoAgent (sessionHolder) for itself. */
class SessionHolder(val configService: DeviceInfoAgent)
