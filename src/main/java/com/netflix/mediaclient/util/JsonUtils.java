/*
 * Holds the Gson instance that StoreConfig and NgpStoreApi share for JSON.
 */
package com.netflix.mediaclient.util;

import com.google.gson.Gson;

public abstract class JsonUtils
{
    public static final Gson gson = new Gson();
}
