/*
 * Connects an ad SDK's splash, interstitial, banner and rewarded-video ads to the BaseADAgent
 * contract, turning SDK callbacks into ADParam status changes and ADManager.onADTJ reports.
 * Interstitials and videos are created in a load call and kept in SparseArrays keyed by ADParam
 * id, so an open call only finds an ad that a matching load created first. Banners instead request
 * the ad in openBanner, inside a container that loadBanner builds once. For video, the music
 * volume is saved before showing and restored when completion is credited, either in the
 * close-after-complete callback or in onResume.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.VivoUtils.VivoADAPI;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

public class VivoAgent extends BaseADAgent {

    private static final String TAG = "VivoAgent";

    private static final String AGENTNAME = "vivo";
    /**
     * Set by loadAdSource and forwarded to the splash activity, so it holds whatever value
     * loadAdSource last stored.
     */
    private String mAppid = "";
    /**
     * Created only by loadBanner; openBanner and closeBanner dereference it directly, so
     * loadBanner must run before either.
     */
    private FrameLayout mBannerAdContainer = null;
    private VivoBannerAd mVivoBanner;
    /**
     * Holds one interstitial per ADParam id; the entry is removed when loading fails or the ad is
     * closed.
     */
    private SparseArray<VivoInterstitialAd> mInterstitialAdMap = new SparseArray<>();
    /**
     * Music-stream volume captured in openVideo and written back once a video is credited.
     */
    private int currentVol = 0;
    private SparseArray<VivoVideoAd> videoMap = new SparseArray<>();
    /**
     * The param of the most recent openVideo call, read by onResume to credit a completion.
     */
    private ADParam videoOpenParam;
    /**
     * Set by onVideoCompletion and cleared by whichever path credits the reward, so it is credited
     * only once between those two events.
     */
    private boolean isVideoComplete = false;

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        // Agent init completes at once; the SDK itself is initialised later in loadAdSource with
        // the app id.
        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(final ADSourceParam p) {
        mAppid = p.getAppId();
        VivoADAPI.getInstance().init(mActivity, mAppid);
    }

    @Override
    public void loadSplash(final ADParam p) {
        // Splash needs no preload here; the request and display both happen in VivoSplashActivity.
        p.setStatusLoadSuccess();
    }

    @Override
    public void openSplash(ADParam p) {
        // Needs API 19 (KITKAT) or later; on older devices the open fails immediately without
        // starting the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mIntent = new Intent(mActivity, VivoSplashActivity.class);
            mIntent.putExtra("appid", mAppid);
            mIntent.putExtra("code", p.getCode());
            // The whole ADParam travels in the intent so the splash activity can report status on
            // it.
            mIntent.putExtra("adparam", p);
            mActivity.startActivity(mIntent);
        } else {
            p.openFail();
        }
    }

    @Override
    public void loadIntersitial(final ADParam p) {
        final String postId = p.getCode();
        InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(postId);
        VivoInterstitialAd vivoInterstitialAd = new VivoInterstitialAd(mActivity, builder.build(), new IAdListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "Plaque show");
                // Success is reported when the SDK shows the ad, not when showAd is called.
                p.openSuccess();
                ADManager.getInstance().onADTJ(p, 1, 1);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.i(TAG, "plaque load fail" + vivoAdError.toString());
                ADManager.getInstance().onADTJ(p, 0, 0);
                p.setStatusLoadFail();
                // Dropping the failed ad makes a later openIntersitial call openFail instead of
                // showing it.
                mInterstitialAdMap.remove(p.getId());
            }

            @Override
            public void onAdReady() {
                Log.i(TAG, "plaque load success");
                p.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(p, 0, 1);
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "plaque clicked");
                ADManager.getInstance().onADTJ(p, 2, 1);
                p.onClicked();
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "plaque closed");
                p.setStatusClosed();
                mInterstitialAdMap.remove(p.getId());
            }
        });

        vivoInterstitialAd.load();
        // Stored under the param id; loading again with the same id replaces the earlier ad in the
        // map.
        mInterstitialAdMap.put(p.getId(), vivoInterstitialAd);
    }

    @Override
    public void openIntersitial(ADParam p) {
        VivoInterstitialAd vivoInterstitialAd = mInterstitialAdMap.get(p.getId());
        // Null when the ad was never loaded or was already removed after failure or close; showAd
        // is called whether or not onAdReady has fired yet.
        if (vivoInterstitialAd != null) {
            vivoInterstitialAd.showAd();
        } else {
            p.openFail();
        }
    }

    @Override
    public void closeIntersitial(ADParam p) {

    }

    @Override
    public void loadBanner(final ADParam p) {
        // Built once: a full-screen RelativeLayout laid over the activity content, with the banner
        // FrameLayout pinned bottom-centre.
        if (mBannerAdContainer == null) {
            final RelativeLayout layout = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

            mBannerAdContainer = new FrameLayout(mActivity);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(mBannerAdContainer, adParams);
            mActivity.addContentView(layout, rootParams);
        }
        // No ad is requested here; the request happens in openBanner, so load always succeeds.
        p.setStatusLoadSuccess();
    }

    @Override
    public void openBanner(final ADParam p) {
        // Clears any earlier banner view so only the new one is shown.
        mBannerAdContainer.removeAllViews();

        final String postId = p.getCode();
        final BannerAdParams.Builder builder = new BannerAdParams.Builder(postId);
        // 广告自动刷新间隔，单位为秒
        builder.setRefreshIntervalSeconds(15);
        // Each open builds a fresh banner and replaces the previous mVivoBanner reference.
        mVivoBanner = new VivoBannerAd(mActivity, builder.build(),
                new IAdListener() {
                    @Override
                    public void onAdShow() {
                        ADManager.getInstance().onADTJ(p, 1, 1);
                        p.openSuccess();
                    }

                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        Log.i(TAG, "banner load fail::" + vivoAdError);
                        ADManager.getInstance().onADTJ(p, 0, 0);
                        // Since the banner loads on open, a load failure is reported as an open
                        // failure.
                        p.openFail();
                    }

                    @Override
                    public void onAdReady() {
                        ADManager.getInstance().onADTJ(p, 0, 1);
                    }

                    @Override
                    public void onAdClick() {
                        Log.i(TAG, "Banner clicked");
                        ADManager.getInstance().onADTJ(p, 2, 1);
                        p.onClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        // Closing only empties the container; the overlay layout stays in place
                        // for the next open.
                        mBannerAdContainer.removeAllViews();
                    }
                });
        View adView = mVivoBanner.getAdView();
        // If the SDK returns no view, the container is left empty.
        if (adView != null) {
            mBannerAdContainer.addView(adView);
        }
    }

    @Override
    public void closeBanner(ADParam p) {
        mBannerAdContainer.removeAllViews();
    }

    @Override
    public void loadOfferWall(ADParam p) {
    }

    @Override
    public void openOfferWall(ADParam p) {
    }

    @Override
    public void loadVideo(final ADParam p) {
        final String postId = p.getCode();
        final VideoAdParams.Builder paramsBuilder = new VideoAdParams.Builder(postId);

        final VivoVideoAd videoAd = new VivoVideoAd(mActivity, paramsBuilder.build(), new VideoAdListener() {
            @Override
            public void onAdLoad() {  // 广告加载成功回调
                Log.i(TAG, "Video load success.paramId=" + p.getId());
                // Marks the param loaded so the manager may call openVideo next.
                p.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(p, 0, 1);
            }

            @Override
            public void onVideoStart() { // 视频播放开始回调
            }

            @Override
            public void onVideoError(String errorMsg) {  // 播放错误回调
                Log.i(TAG, "Video play fail. errorMsg=" + errorMsg + ", paramId=" + p.getId());
                p.openFail();
                // A playback error both fails the open and closes the param, so the caller is not
                // left waiting.
                p.setStatusClosed();
                ADManager.getInstance().onADTJ(p, 0, 0);
            }

            @Override
            public void onVideoCloseAfterComplete() { // 视频播放完成后需要关闭时回调
                Log.i(TAG, "Video closed after complete.paramId=" + p.getId());
                // Playback finished and the user closed the ad, so the reward is credited here and
                // the saved volume restored.
                ADManager.getInstance().onADTJ(p, 1, 1);
                p.openSuccess();
                AudioManager audioManager = (AudioManager) mActivity.getSystemService(Activity.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
                p.setStatusClosed();
                // Credited here, so onResume must not credit it again.
                isVideoComplete = false;
            }

            @Override
            public void onVideoCompletion() {  // 播放完成回调
                // Only records completion; crediting happens in onVideoCloseAfterComplete or, if
                // the activity resumes first, in onResume.
                isVideoComplete = true;
                Log.i(TAG, "Video completed.paramId=" + p.getId());
            }

            @Override
            public void onAdFailed(String errorMsg) {  // 广告加载失败回调
                Log.i(TAG, "Video load fail,msg=" + errorMsg + ", paramId=" + p.getId());
                p.setStatusLoadFail();
                ADManager.getInstance().onADTJ(p, 0, 0);
            }

            @Override
            public void onVideoClose(int i) { // 视频播放完成前提前关闭时回调
                Log.i(TAG, "Video closed. i=" + i + "  paramId=" + p.getId());
                // Closing before the end counts as an open failure with no reward; the saved
                // volume is not restored on this path.
                p.openFail();
                p.setStatusClosed();
            }

            @Override
            public void onFrequency() {   // 广告请求频次性达到上限
                Log.i(TAG, "Video load  frequency太频繁.paramId=" + p.getId());
                // Frequency limit, request limit and network error are all handled the same way as
                // a plain load failure.
                p.setStatusLoadFail();
                ADManager.getInstance().onADTJ(p, 0, 0);
            }

            @Override
            public void onRequestLimit() {     //广告请求次数达到上限
                p.setStatusLoadFail();
                ADManager.getInstance().onADTJ(p, 0, 0);
            }

            @Override
            public void onNetError(String errorMsg) {  //广告请求出现网络超时或者连接失败等问题
                Log.i(TAG, "Video net error.errorMsg=" + errorMsg + "  paramId=" + p.getId());
                p.setStatusLoadFail();
                ADManager.getInstance().onADTJ(p, 0, 0);
            }
        });
        videoAd.loadAd();
        // Stored under the param id so openVideo can find it; a repeat load with the same id
        // replaces it.
        videoMap.put(p.getId(), videoAd);
    }

    @Override
    public void openVideo(ADParam p) {
        // Remembered so onResume can credit this param if completion is seen there.
        videoOpenParam = p;
        // Reset so a completion from an earlier video cannot be credited to this one.
        isVideoComplete = false;
        Log.d(TAG, "Open video .paramId="+p.getId());
        VivoVideoAd videoAd = videoMap.get(p.getId());
        if (videoAd != null) {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Activity.AUDIO_SERVICE);
            // Saved before showing, because only the completion paths write it back.
            currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            videoAd.showAd(mActivity);
        } else {
            // No loaded video for this id: fail and close at once so the caller is not left
            // waiting.
            p.openFail();
            p.setStatusClosed();
        }
    }

    @Override
    public void closeVideo(ADParam p) {
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Example: openVideo sets the flag false, onVideoCompletion sets it true, then the
        // activity resumes; the reward is credited here and the flag cleared, so a second resume
        // does nothing.
        if (isVideoComplete && videoOpenParam != null) {
            ADManager.getInstance().onADTJ(videoOpenParam, 1, 1);
            videoOpenParam.openSuccess();
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Activity.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
            videoOpenParam.setStatusClosed();
            isVideoComplete = false;
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public boolean onBackPressed() {
        // Defers entirely to the base agent; this agent adds no back-button handling.
        return super.onBackPressed();
    }
}
