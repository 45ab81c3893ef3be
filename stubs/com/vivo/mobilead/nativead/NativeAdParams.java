// Stand-in of the vivo ad SDK: the parameters of a native ad request.
package com.vivo.mobilead.nativead;

public class NativeAdParams {

    final String mPosId;

    private NativeAdParams(String posId) {
        mPosId = posId;
    }

    public static class Builder {
        private final NativeAdParams mParams;

        public Builder(String posId) {
            mParams = new NativeAdParams(posId);
        }

        public NativeAdParams build() {
            return mParams;
        }
    }
}
