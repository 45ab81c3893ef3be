// Stand-in of the vivo ad SDK: a template interstitial shown in a dialog; its callbacks come
// later on the main looper.
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.VivoAdSdk;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstitialAd {

    private final Activity mActivity;
    private final InterstitialAdParams mParams;
    private final IAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NativeResponse mAd;

    public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
        mActivity = activity;
        mParams = params;
        mListener = listener;
    }

    public void load() {
        // Reads only the local inventory, unlike the vivo SDK, which requests its ads over the
        // network.
        mHandler.post(() -> {
            VivoAdSdk sdk = VivoAdSdk.getInstance();
            mAd = sdk.getAd(mParams.mPosId);
            if (mAd == null) {
                mListener.onAdFailed(new VivoAdError(sdk.error(mParams.mPosId)));
            } else {
                mListener.onAdReady();
            }
        });
    }

    public void showAd() {
        if (mAd == null)
            return;
        final Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(VivoAdSdk.getInstance().templateView(mActivity, mAd.getTitle(), "×",
                v -> mListener.onAdClick(), v -> dialog.dismiss()));
        dialog.setOnDismissListener(d -> mListener.onAdClosed());
        dialog.show();
        mHandler.post(mListener::onAdShow);
    }
}
