/*
 * Shows a vivo splash ad directly over the current VigameLoader activity instead of in its own
 * activity. One lazily created instance holds the ADParam to report to, the latest VivoSplashAd
 * and a snapshot of the decor view's children. openSplash initialises the SDK with the app id, and
 * with a non-empty position id fetchSplashAD builds and loads the request on the UI thread. The
 * listener reports presentation, clicks, dismissal and no-fill to ADManager and the ADParam. On
 * dismissal, closeAd reads the SDK's container view by reflection and removes only the children
 * that were not in the snapshot.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.VivoUtils.VivoADAPI;
import com.libVigame.VigameLoader;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;

public class VivoSplash {
    /**
     * Created on the first getInstance call and then reused for every splash.
     */
    private static VivoSplash mVivoSplash = null;
    private static final String TAG = "VivoSplash";
    /**
     * Set only by the four-argument openSplash, and otherwise kept from an earlier call or null.
     * The listener skips the ADParam calls when it is null but still passes it to onADTJ.
     */
    private ADParam mADParam = null;
    private Timer timer = null;

    public static VivoSplash getInstance() {
        if (mVivoSplash == null)
            mVivoSplash = new VivoSplash();
        return mVivoSplash;
    }

    public void openSplash(String id, String appId, String appKey, final ADParam adParam) {
        Log.i(TAG, "openSplash - adparam=" + adParam.toString());
        mADParam = adParam;
        openSplash(id, appId, appKey);
    }

    public void openSplash(String id, String appId, String appKey) {
        Log.i(TAG, "openSplash - id = " + id + " appId = " + appId + "  appKey = " + appKey);
        // The SDK is initialised whenever an app id is given. The ad is fetched only if the
        // position id is also non-empty. For example, appId "x" with id "" initialises the SDK but
        // never calls back to the ADParam.
        if (appId != null) {
            VivoADAPI.getInstance().init(VigameLoader.mActivity, appId);
        }

        if (appId != null && id != null && id.length() > 0) {
            fetchSplashAD(VigameLoader.mActivity, id);
        }
    }

    private VivoSplashAd vivoSplashAd;
    private ArrayList<View> mViewArrayList = new ArrayList<>();

    private void fetchSplashAD(final Activity activity, final String posId) {
        Log.i(TAG, "fetchSplashAD,posId=" + posId);
        // Snapshot, request and SDK object are all created on the UI thread, whatever thread
        // called openSplash.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SplashAdParams.Builder builder = new SplashAdParams.Builder(posId);
                // Gives the SDK 3000 ms to fetch the splash.
                builder.setFetchTimeout(3000);
                // Remember the existing decor children so closeAd only removes views added by the ad
                ViewGroup parentView = (ViewGroup) activity.getWindow().getDecorView();
                // Cleared first, so views of earlier calls are not held on to.
                mViewArrayList.clear();
                for (int i = 0; i < parentView.getChildCount(); ++i) {
                    mViewArrayList.add(parentView.getChildAt(i));
                }
                try {
                    PackageInfo packageInfo = VigameLoader.mActivity
                            .getPackageManager().getPackageInfo(VigameLoader.mActivity.getPackageName(), 0);
                    // The app label becomes the splash title and versionName the description.
                    builder.setAppTitle(getAppName());
                    builder.setAppDesc(packageInfo.versionName);
                    // Splash orientation follows the game's current screen orientation.
                    if (!VigameLoader.isScreenPortrait()) {
                        builder.setSplashOrientation(Configuration.ORIENTATION_LANDSCAPE);
                    } else {
                        builder.setSplashOrientation(Configuration.ORIENTATION_PORTRAIT);
                    }

                    vivoSplashAd = new VivoSplashAd(activity, new SplashAdListener() {
                        @Override
                        public void onADPresent() {
                            Log.d(TAG, "onADPresent");
                            // Presentation is reported as both (0,1) and (1,1).
                            ADManager.getInstance().onADTJ(mADParam, 0, 1);
                            ADManager.getInstance().onADTJ(mADParam, 1, 1);
                            if (mADParam != null)
                                mADParam.openSuccess();

                        }

                        @Override
                        public void onADClicked() {
                            if (timer != null){
                                timer.cancel();
                            }
                            Log.d(TAG, "onADClicked");
                            ADManager.getInstance().onADTJ(mADParam, 2, 1);
                            if (mADParam != null)
                                mADParam.onClicked();
                        }

                        @Override
                        public void onADDismissed() {
                            Log.d(TAG, "onADDismissed");
                            // The ad's views are removed before the ADParam is marked closed.
                            closeAd();
                            if (mADParam != null)
                                mADParam.setStatusClosed();
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            Log.d(TAG, "onNoAD:" + adError.getErrorMsg());
                            ADManager.getInstance().onADTJ(mADParam, 0, 0);
                            // No fill closes the SDK ad but skips closeAd. The ADParam gets
                            // openFail and then closed.
                            if (vivoSplashAd != null) vivoSplashAd.close();
                            if (mADParam != null) {
                                mADParam.openFail();
                                mADParam.setStatusClosed();
                            }
                        }
                    }, builder.build());
                    vivoSplashAd.loadAd();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void closeAd() {
        // Runs only from onADDismissed, so vivoSplashAd is the ad that was just shown.
        vivoSplashAd.close();
        try {
            // Reads the SDK's private container field. If the class has no such field, the
            // exception is printed and only close() takes effect.
            Field containerViewField = VivoSplashAd.class.getDeclaredField("mContainerView");
            containerViewField.setAccessible(true);
            ViewGroup mContainerView = (ViewGroup) containerViewField.get(vivoSplashAd);
            // Children are collected first and removed afterwards, because removing while indexing
            // would shift the later children down and skip some.
            ArrayList<View> tmpViewList = new ArrayList<>();
            for (int i = 0; i < mContainerView.getChildCount(); ++i) {
                View child = mContainerView.getChildAt(i);
                if (!mViewArrayList.contains(child)) {
                    tmpViewList.add(child);
                }
            }

            for (View view : tmpViewList) {
                mContainerView.removeView(view);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the application's label as reported by PackageManager, used as the splash title.
     */
    private String getAppName() {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = VigameLoader.mActivity.getPackageManager();
            ai = pm.getApplicationInfo(VigameLoader.mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pm.getApplicationLabel(ai).toString();
    }
}
