// Stand-in of the vivo ad SDK: the parameters of a interstitial request.
package com.vivo.mobilead.interstitial;

public class InterstitialAdParams {

    final String mPosId;

    private InterstitialAdParams(String posId) {
        mPosId = posId;
    }

    public static class Builder {
        private final InterstitialAdParams mParams;

        public Builder(String posId) {
            mParams = new InterstitialAdParams(posId);
        }

        public InterstitialAdParams build() {
            return mParams;
        }
    }
}
