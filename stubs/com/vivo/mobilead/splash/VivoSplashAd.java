// Stand-in of the vivo ad SDK: a splash laid over the whole activity; its callbacks come later
// on the main looper.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.VivoAdSdk;

public class VivoSplashAd {

    private static final long SHOW_MILLIS = 5000;

    private final Activity mActivity;
    private final SplashAdListener mListener;
    private final SplashAdParams mParams;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // the view that the ad is added to: the activity's decor view
    private ViewGroup mContainerView;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        mActivity = activity;
        mListener = listener;
        mParams = params;
    }

    public void loadAd() {
        mHandler.post(() -> {
            VivoAdSdk sdk = VivoAdSdk.getInstance();
            NativeResponse ad = sdk.getAd(mParams.mPosId);
            if (ad == null) {
                mListener.onNoAD(sdk.error(mParams.mPosId));
                return;
            }
            mContainerView = (ViewGroup) mActivity.getWindow().getDecorView();
            View adView = sdk.templateView(mActivity, ad.getTitle() + "\n" + mParams.mAppTitle, "跳过",
                    v -> mListener.onADClicked(), v -> dismiss());
            mContainerView.addView(adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mListener.onADPresent();
            mHandler.postDelayed(this::dismiss, SHOW_MILLIS);
        });
    }

    private void dismiss() {
        mHandler.removeCallbacksAndMessages(null);
        mListener.onADDismissed();
    }

    /**
     * Stops the pending callbacks; the views it added stay.
     */
    public void close() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
