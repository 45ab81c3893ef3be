// Stand-in of the vivo ad SDK: why a native or splash request got no ad.
package com.vivo.ad.model;

public class AdError {

    private final int mCode;
    private final String mMsg;

    public AdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMsg() {
        return mMsg;
    }
}
