// Stand-in of the vivo ad SDK: why a banner or interstitial request failed.
package com.vivo.mobilead.model;

import com.vivo.ad.model.AdError;

public class VivoAdError {

    private final int mCode;
    private final String mMsg;

    public VivoAdError(AdError error) {
        mCode = error.getErrorCode();
        mMsg = error.getErrorMsg();
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + mCode + ", msg=" + mMsg + "}";
    }
}
