// Stand-in of the vivo ad SDK: a native ad request, answered later on the main looper.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.VivoAdSdk;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeAd {

    private final NativeAdParams mParams;
    private final NativeAdListener mListener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        mParams = params;
        mListener = listener;
    }

    public void loadAd() {
        // Unlike the real SDK, which fetches ads over the network, this stub looks the ad up in
        // VivoAdSdk by position id.
        new Handler(Looper.getMainLooper()).post(() -> {
            VivoAdSdk sdk = VivoAdSdk.getInstance();
            NativeResponse ad = sdk.getAd(mParams.mPosId);
            if (ad == null) {
                mListener.onNoAD(sdk.error(mParams.mPosId));
                return;
            }
            ad.bindListener(mListener);
            List<NativeResponse> list = new ArrayList<>();
            list.add(ad);
            mListener.onADLoaded(list);
        });
    }
}
