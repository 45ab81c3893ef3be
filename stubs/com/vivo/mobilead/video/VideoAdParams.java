// Stand-in of the vivo ad SDK: the parameters of a rewarded video request.
package com.vivo.mobilead.video;

public class VideoAdParams {

    final String mPosId;

    private VideoAdParams(String posId) {
        mPosId = posId;
    }

    public static class Builder {
        private final VideoAdParams mParams;

        public Builder(String posId) {
            mParams = new VideoAdParams(posId);
        }

        public VideoAdParams build() {
            return mParams;
        }
    }
}
