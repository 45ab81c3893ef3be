// Stand-in of the vivo ad SDK: callbacks of a rewarded video.
package com.vivo.ad.video;

public interface VideoAdListener {

    void onAdLoad();

    void onAdFailed(String errorMsg);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int seconds);

    void onVideoCloseAfterComplete();

    void onVideoError(String errorMsg);

    void onFrequency();

    void onRequestLimit();

    void onNetError(String errorMsg);
}
