/*
 * Keeps one lazily created instance whose init logs the app id and passes the context and id on to
 * the SDK's own shared instance for starting.
 */
package com.norneVio.VivoUtils;

import android.content.Context;
import android.util.Log;

import com.vivo.mobilead.VivoAdSdk;

/**
 * Starts the vivo ad SDK for every agent; one shared instance.
 */
public class VivoADAPI {
    private static final String TAG = "VivoADAPI";
    private static VivoADAPI mInstance = null;

    public static VivoADAPI getInstance() {
        if (mInstance == null)
            mInstance = new VivoADAPI();
        return mInstance;
    }

    public void init(Context context, String appId) {
        Log.i(TAG, "init appId=" + appId);
        VivoAdSdk.getInstance().init(context, appId);
    }
}
