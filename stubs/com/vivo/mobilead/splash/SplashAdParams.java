// Stand-in of the vivo ad SDK: the parameters of a splash request.
package com.vivo.mobilead.splash;

public class SplashAdParams {

    final String mPosId;
    int mFetchTimeout;
    String mAppTitle;
    String mAppDesc;
    int mSplashOrientation;

    private SplashAdParams(String posId) {
        mPosId = posId;
    }

    public static class Builder {
        private final SplashAdParams mParams;

        public Builder(String posId) {
            mParams = new SplashAdParams(posId);
        }

        public Builder setFetchTimeout(int millis) {
            mParams.mFetchTimeout = millis;
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            mParams.mAppTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            mParams.mAppDesc = appDesc;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            mParams.mSplashOrientation = orientation;
            return this;
        }

        public SplashAdParams build() {
            return mParams;
        }
    }
}
