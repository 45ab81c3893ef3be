// Stand-in of the game's ad framework: one ad request of the host, on which the agents report
// what happened. Each report is logged as one line under the tag "ADParam".
package com.norneVio;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ADParam implements Serializable {

    public static final int ADItemStaus_None = 0;
    public static final int ADItemStaus_LoadSuccess = 1;
    public static final int ADItemStaus_LoadFail = 2;
    public static final int ADItemStaus_OpenSuccess = 3;
    public static final int ADItemStaus_OpenFail = 4;
    public static final int ADItemStaus_Closed = 5;

    private final int mId;
    private final String mCode;
    private final HashMap<String, String> mValues;
    private int mStatus = ADItemStaus_None;
    private int mClicks = 0;

    public ADParam(int id, String code, Map<String, String> values) {
        mId = id;
        mCode = code;
        mValues = new HashMap<>(values);
    }

    public int getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * "" when the host gave no value under that name.
     */
    public String getValue(String name) {
        String value = mValues.get(name);
        return value != null ? value : "";
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatusLoadSuccess() {
        report(ADItemStaus_LoadSuccess, "loadSuccess");
    }

    public void setStatusLoadFail() {
        report(ADItemStaus_LoadFail, "loadFail");
    }

    public void openSuccess() {
        report(ADItemStaus_OpenSuccess, "openSuccess");
    }

    public void openFail() {
        report(ADItemStaus_OpenFail, "openFail");
    }

    public void setStatusClosed() {
        report(ADItemStaus_Closed, "closed");
    }

    public void onClicked() {
        mClicks++;
        Log.i("ADParam", mId + " clicked " + mClicks);
    }

    private void report(int status, String name) {
        mStatus = status;
        Log.i("ADParam", mId + " " + name);
    }

    @Override
    public String toString() {
        return "ADParam{id=" + mId + ", code=" + mCode + ", status=" + mStatus + ", clicks=" + mClicks + "}";
    }
}
