package com.netflix.mediaclient.service.user

import deviceinfo.DeviceInfoAgent

/** Made by DeviceInfoAgent (sessionHolder) for itself; nothing in the tree reads it yet. */
class SessionHolder(val configService: DeviceInfoAgent)
