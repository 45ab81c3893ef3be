// Stand-in of the vivo ad SDK: a rewarded video, a dialog that "plays" for PLAY_MILLIS; its
// callbacks come later on the main looper.
package com.vivo.mobilead.video;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.VivoAdSdk;

public class VivoVideoAd {

    private static final long PLAY_MILLIS = 3000;

    private final VideoAdParams mParams;
    private final VideoAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NativeResponse mAd;
    private boolean mCompleted;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        mParams = params;
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(() -> {
            VivoAdSdk sdk = VivoAdSdk.getInstance();
            mAd = sdk.getAd(mParams.mPosId);
            if (mAd == null)
                mListener.onAdFailed(sdk.error(mParams.mPosId).getErrorMsg());
            else
                mListener.onAdLoad();
        });
    }

    public void showAd(Activity activity) {
        if (mAd == null)
            return;
        final long start = SystemClock.uptimeMillis();
        final Runnable completion = () -> {
            mCompleted = true;
            mListener.onVideoCompletion();
        };
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(VivoAdSdk.getInstance().templateView(activity, mAd.getTitle(), "×",
                v -> { }, v -> dialog.dismiss()));
        dialog.setOnDismissListener(d -> {
            mHandler.removeCallbacks(completion);
            if (mCompleted)
                mListener.onVideoCloseAfterComplete();
            else
                mListener.onVideoClose((int) ((SystemClock.uptimeMillis() - start) / 1000));
        });
        mCompleted = false;
        dialog.show();
        mHandler.post(mListener::onVideoStart);
        // This stub reports completion after a fixed PLAY_MILLIS timer, whereas the real SDK
        // reports it when the video actually finishes playing.
        mHandler.postDelayed(completion, PLAY_MILLIS);
    }
}
