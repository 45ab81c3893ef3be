// Stand-in of the vivo ad SDK: the parameters of a banner request.
package com.vivo.mobilead.banner;

public class BannerAdParams {

    final String mPosId;
    /**
     * Never read here, so banners never refresh, unlike the vivo SDK's.
     */
    int mRefreshIntervalSeconds;

    private BannerAdParams(String posId) {
        mPosId = posId;
    }

    public static class Builder {
        private final BannerAdParams mParams;

        public Builder(String posId) {
            mParams = new BannerAdParams(posId);
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            mParams.mRefreshIntervalSeconds = seconds;
            return this;
        }

        public BannerAdParams build() {
            return mParams;
        }
    }
}
