// Stand-in of the vivo ad SDK: a template banner, built at once when an ad is served; its
// callbacks come later on the main looper.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.VivoAdSdk;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {

    private View mAdView;

    public VivoBannerAd(Activity activity, BannerAdParams params, final IAdListener listener) {
        VivoAdSdk sdk = VivoAdSdk.getInstance();
        NativeResponse ad = sdk.getAd(params.mPosId);
        Handler handler = new Handler(Looper.getMainLooper());
        if (ad == null) {
            VivoAdError error = new VivoAdError(sdk.error(params.mPosId));
            handler.post(() -> listener.onAdFailed(error));
            return;
        }
        mAdView = sdk.templateView(activity, ad.getTitle(), "×", v -> listener.onAdClick(), v -> listener.onAdClosed());
        handler.post(() -> {
            listener.onAdReady();
            listener.onAdShow();
        });
    }

    /**
     * Null when no ad was served.
     */
    public View getAdView() {
        return mAdView;
    }
}
