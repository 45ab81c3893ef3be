// Stand-in of the game's ad framework: the ad source that the host hands to an agent.
package com.norneVio;

public class ADSourceParam {

    private final String mAppId;

    public ADSourceParam(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
