/*
 * Shows a full-screen splash built from a vivo native ad, with the app's label, version and icon
 * as a header and a skip button with a countdown. One openSplash takes already-loaded data and
 * shows it at once. The other initialises the SDK, requests an ad through showAd and gives it 3
 * seconds, keeping the layout hidden until the icon arrives. openByData cancels the load timer and
 * starts a 5 second display countdown. Skip, click, end of the countdown, no ad or timeout all end
 * in closeAD, which cancels both timers and removes the layout; results go to the ADParam and to
 * ADManager.onADTJ.
 */
package com.norneVio.VivoNativeAD;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.VivoUtils.VivoADAPI;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLoader;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

public class VivoNativeSplash {
    private static final String TAG = "VivoNativeSplash";
    private TextView skipView;
    private ViewGroup splash_container;
    /**
     * Kept across openings; filled from the package label and versionName only while still empty.
     */
    private String APP_TITLE = "";
    private String APP_DESC = "";
    private TextView app_title;
    private TextView app_desc;
    private ImageView app_icon;
    /**
     * countDownTimer runs the display countdown and countDownTimerForLoad the 3 s load timeout;
     * each create method cancels the old timer before replacing it.
     */
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownTimerForLoad;
    private AdListener mAdListener;
    private VivoNativeAd mNativeAd;
    /**
     * Set only by the openSplash that receives loaded data; the id-based openSplash leaves it as
     * it was, so its failures and clicks reach an ADParam only if one was set earlier.
     */
    private ADParam mADParam = null;
    private RelativeLayout mRootView = null;

    /**
     * Removal is posted to the root view's queue, so the views go after the current callback
     * returns, while the ADParam is marked closed at once.
     */
    private void removeSplash() {
        Log.i(TAG, "removeSplash");
        if (mRootView != null) {
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRootView.removeAllViews();
                    mRootView.setVisibility(View.INVISIBLE);
                    if (mRootView.getParent() != null) {
                        ((ViewGroup) mRootView.getParent()).removeView(mRootView);
                    }
                }
            }, 0);
        }
        if(mADParam!=null){
            mADParam.setStatusClosed();
        }
    }

    private void initView(boolean isAdParams) {
        Log.i(TAG, "initView ----  ");

        // An existing layout with this id is reused with its visibility unchanged; only a newly
        // inflated one is hidden for the id-based path and added over the activity's content.
        mRootView = VigameLoader.mActivity.findViewById(R.id.vivo_splash_layout);
        if (mRootView == null) {
            mRootView = (RelativeLayout) View.inflate(VigameLoader.mActivity, R.layout.activity_splash, null);
            if (!isAdParams) {
                mRootView.setVisibility(View.INVISIBLE);
            }

            VigameLoader.mActivity.addContentView(mRootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // All lookups go through the activity, so they find the views of the layout just added or
        // reused.
        splash_container = VigameLoader.mActivity.findViewById(R.id.splash_container);
        app_title = VigameLoader.mActivity.findViewById(R.id.app_title);
        app_desc = VigameLoader.mActivity.findViewById(R.id.app_desc);
        app_icon = VigameLoader.mActivity.findViewById(R.id.app_icon);
        skipView = VigameLoader.mActivity.findViewById(R.id.skip_view);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAD(false);
            }
        });
        initAppInfo();
    }

    /**
     * Needs initView first, since splash_container comes from it. Cancelling the load timer here
     * keeps the 3 s timeout from closing an ad that is already showing.
     */
    private void openByData(NativeResponse mAdData, Bitmap bitmap) {
        Log.i(TAG, "openByData ----  ");
        if (countDownTimerForLoad != null)
            countDownTimerForLoad.cancel();
        createTimer(5000);
        countDownTimer.start();

        ImageView img_pic = splash_container.findViewById(R.id.img_pic);
        TextView tv_desc = splash_container.findViewById(R.id.tv_desc);
        TextView tv_title = splash_container.findViewById(R.id.tv_title);
        img_pic.setImageBitmap(bitmap);
        // Null texts become empty strings.
        tv_desc.setText(mAdData.getDesc() != null ? mAdData.getDesc() : "");
        tv_title.setText(mAdData.getTitle() != null ? mAdData.getTitle() : "");

        mAdData.registerView(splash_container, null);
        if (mADParam != null) {
            mADParam.openSuccess();
        }
        ADManager.getInstance().onADTJ(mADParam, 1, 1);
    }

    public void openSplash(ADParam adparam, NativeResponse mAdData, Bitmap bitmap) {
        Log.i(TAG, "openSplash - adparam=" + adparam.toString());
        mADParam = adparam;
        initView(true);
        openByData(mAdData, bitmap);
    }

    public void openSplash(String posId,String appId,String appKey) {
        Log.i(TAG, "openSplash - id = " + posId + " appId = "+ appId + "  appKey = "+appKey );
        // The root stays invisible while loading; the icon callback in AdListener makes it
        // visible.
        initView(false);

        // A null appId skips SDK initialisation here.
        if (appId != null)
            VivoADAPI.getInstance().init(VigameLoader.mActivity, appId);

        showAd(VigameLoader.mActivity, posId);
        createTimerForLoad(3000);
        countDownTimerForLoad.start();
    }

    private void createTimer(long millisInFuture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 100 ms and shows whole seconds plus one: 4300 ms left gives 跳过5s,
                // 900 ms gives 跳过1s.
                skipView.setText("跳过" + ((millisUntilFinished / 1000) + 1) + "s");
            }

            @Override
            public void onFinish() {
                closeAD(false);
            }
        };
    }

    private void createTimerForLoad(long millisInFuture) {
        if (countDownTimerForLoad != null) {
            countDownTimerForLoad.cancel();
        }
        countDownTimerForLoad = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Fires when no ad was shown within 3 s; true makes closeAD mark the open as
                // failed.
                Log.d(TAG, "3s load timeout");
                closeAD(true);
            }
        };
    }

    /**
     * isTimerOut true marks the open as failed. Skip, click, the end of the countdown, icon failure
     * and no ad (whose failure onNoAD reports itself) pass false and just close. Repeated calls
     * only cancel timers again and post another removal.
     */
    public void closeAD(boolean isTimerOut) {
        if (countDownTimerForLoad != null)
            countDownTimerForLoad.cancel();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (isTimerOut && mADParam != null) {
            mADParam.openFail();
        }
        removeSplash();
    }

    /**
     * If the app's own package is not found, the exception is only printed and the header views
     * keep their layout values.
     */
    private void initAppInfo() {
        try {
            PackageManager packageManager = VigameLoader.mActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(VigameLoader.mActivity.getPackageName(), 0);
            if (TextUtils.isEmpty(APP_TITLE))
                APP_TITLE = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
            if (TextUtils.isEmpty(APP_DESC))
                APP_DESC = packageInfo.versionName;
            app_title.setText(APP_TITLE);
            app_desc.setText(APP_DESC);
            Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
            app_icon.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call builds a new listener and ad client and requests one ad, answered through
     * AdListener.
     */
    public void showAd(Activity activity, String id) {
        mAdListener = new AdListener();
        NativeAdParams.Builder builder = new NativeAdParams.Builder(id);
        mNativeAd = new VivoNativeAd(activity, builder.build(), mAdListener);
        mNativeAd.loadAd();
    }

    /**
     * vivo广告回调监听内部类
     */
    class AdListener implements NativeAdListener {
        @Override
        public void onADLoaded(List<NativeResponse> list) {
            Log.i(TAG, "onADLoaded");

            if (list != null && list.size() > 0) {
                // Only the first response is used, and display waits for its icon.
                final NativeResponse mAdData = list.get(0);

                // 加载Icon
                new NormalLoadPictrue(VigameLoader.mActivity).getPicture(mAdData.getIconUrl(), new NormalLoadPictrue.PicLoadListener() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        Log.i(TAG, "onPicLoaded");
                        // The 3 s load timeout may have removed the splash already.
                        if (mRootView.getParent() == null)
                            return;
                        mRootView.setVisibility(View.VISIBLE);
                        openByData(mAdData, bitmap);
                    }

                    @Override
                    public void onFail() {
                        Log.i(TAG, "onPicLoadFail");
                        closeAD(false);
                    }
                });
            } else {
                Log.i(TAG, "NativeResponse List is null");
                // An empty list counts as a failed open: closeAD(true) calls openFail.
                ADManager.getInstance().onADTJ(mADParam, 0, 0);
                closeAD(true);
            }
        }

        @Override
        public void onNoAD(AdError error) {
            Log.d(TAG, "onNoAD" + error.getErrorMsg());
            // openFail is called here, so closeAD gets false and does not call it a second time.
            if (mADParam != null) {
                mADParam.openFail();
            }
            ADManager.getInstance().onADTJ(mADParam, 0, 0);
            closeAD(false);
        }

        @Override
        public void onClick(NativeResponse nativeAdData) {
            Log.d(TAG, "onClick");
            // A click counts for the ADParam and the report, then ends the splash at once.
            if (mADParam != null) {
                mADParam.onClicked();
            }
            ADManager.getInstance().onADTJ(mADParam, 2, 1);
            closeAD(false);
        }
    }
}
