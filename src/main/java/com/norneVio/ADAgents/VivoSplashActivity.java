/*
 * Runs a vivo splash ad in its own activity, then asks SplashManager to enter the main activity.
 * onCreate reads the app id, position code and ADParam from the intent and initialises the SDK. It
 * fetches the ad, first requesting phone-state and storage permissions on Android 6.0 and later.
 * The activity is its own SplashAdListener. No fill, dismissal, return after a click, missing ids
 * and a 6000 ms timer all end in toNextActivity, which acts only on its first call. If permissions
 * are denied, app settings open and the activity finishes instead.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.SplashManager;
import com.norneVio.VivoUtils.VivoADAPI;
import com.libVigame.VigameLoader;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VivoSplashActivity extends Activity implements SplashAdListener {

    private static final String TAG = "VivoSplashActivity";
    /**
     * Set on dismissal or click, so the next onResume moves on to the main activity.
     */
    public boolean canJump = false;
    private String VIVO_SPLASH_ID = "";
    private ADParam mADParam = null;
    private Timer timer = null;
    private String mAppid;
    /**
     * Guards toNextActivity so the main activity is entered at most once.
     */
    private boolean isMainEntered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        mAppid = intent.getStringExtra("appid");
        VIVO_SPLASH_ID = intent.getStringExtra("code");
        mADParam = (ADParam) getIntent().getSerializableExtra("adparam");
        if (mAppid != null)
        	VivoADAPI.getInstance().init(this, mAppid);
        // Needs an app id and a non-empty code. Without them it moves on at once with
        // failed=false, so the ADParam gets openSuccess.
        if (mAppid != null && VIVO_SPLASH_ID != null && VIVO_SPLASH_ID.length() > 0) {
            // Runtime permission checks exist only from API 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission();
            } else {
                fetchSplashAD(VivoSplashActivity.this, VIVO_SPLASH_ID, VivoSplashActivity.this);
            }
        } else {
            toNextActivity(false);
        }
        // Fallback: after 6000 ms the app moves on regardless, unless it has already. toNextActivity
        // and a click cancel this timer. It runs on the Timer's own thread, not the UI thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toNextActivity(false);
            }
        }, 6000);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects each of the two permissions not yet granted.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD(VivoSplashActivity.this, VIVO_SPLASH_ID, VivoSplashActivity.this);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request code 1024 is matched again in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            // Any single denial fails the check. An empty array, which Android passes when the
            // request is interrupted, counts as all granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Another request code or any denial shows a toast, opens this app's settings page and
        // finishes without calling toNextActivity.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(VivoSplashActivity.this, VIVO_SPLASH_ID, VivoSplashActivity.this);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            VivoSplashActivity.this.finish();
        }
    }

    private VivoSplashAd vivoSplashAd;

    private void fetchSplashAD(final Activity activity, final String posId, final SplashAdListener adListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SplashAdParams.Builder builder = new SplashAdParams.Builder(posId);
                // Gives the SDK 3000 ms to fetch, well inside the 6000 ms fallback timer.
                builder.setFetchTimeout(3000);
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    builder.setAppTitle(getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString());
                    builder.setAppDesc(packageInfo.versionName);
                    if (!VigameLoader.isScreenPortrait()) {
                        builder.setSplashOrientation(Configuration.ORIENTATION_LANDSCAPE);
                    }else{
                        builder.setSplashOrientation(Configuration.ORIENTATION_PORTRAIT);
                    }
                    // Blocks the UI thread for 150 ms before creating the ad. An interrupt skips
                    // creating and loading it, and the timer later moves on.
                    Thread.sleep(150);
                    vivoSplashAd = new VivoSplashAd(activity, adListener, builder.build());
                    vivoSplashAd.loadAd();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onADDismissed() {
        Log.d(TAG, "onADDismissed");
        // The first dismissal moves on. canJump then stays true, and later calls from onResume are
        // stopped by isMainEntered.
        if (!canJump) {
            toNextActivity(false);
        }
        canJump = true;
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d(TAG, "onNoAD:" + adError.getErrorMsg());
        ADManager.getInstance().onADTJ(mADParam, 0, 0);
        // No fill closes the ad and moves on with failed=true, so the ADParam gets openFail.
        if(vivoSplashAd != null) vivoSplashAd.close();
        toNextActivity(true);

    }

    @Override
    public void onADPresent() {
        // Presentation is reported as both (0,1) and (1,1).
        ADManager.getInstance().onADTJ(mADParam, 0, 1);
        ADManager.getInstance().onADTJ(mADParam, 1, 1);
        if (mADParam != null)
            mADParam.openSuccess();
    }

    @Override
    public void onADClicked() {
        // Cancelling the timer keeps time spent on the ad's landing page from triggering the move.
        // canJump then lets onResume move on when the user returns.
        if (timer != null) {
            timer.cancel();
        }
        Log.d(TAG, "onADClicked");
        ADManager.getInstance().onADTJ(mADParam, 2, 1);
        if (mADParam != null)
            mADParam.onClicked();
        canJump = true;
    }

    /**
     * Called from the timer, dismissal and resume, but acts only once: it reports open success or
     * failure, marks the ADParam closed and asks SplashManager to enter the main activity.
     */
    private synchronized void toNextActivity(boolean failed) {
        // synchronized and the flag are both needed, since the timer thread and the UI thread can
        // call this at the same moment.
        if (isMainEntered)
            return;
        isMainEntered = true;
        if (mADParam != null) {
            if (failed)
                mADParam.openFail();
            else
                mADParam.openSuccess();
        }
        if (timer != null) {
            timer.cancel();
        }

        if (mADParam != null)
            mADParam.setStatusClosed();
        // Hands the navigation to the main activity over to SplashManager.
        SplashManager.getInstance().onEnterMainActivity(VivoSplashActivity.this);
    }

    /**
     * 从广告落地页返回后，若已允许跳转则进入主页。
     */
    @Override
    protected void onResume() {
        // On the first resume after onCreate, canJump is still false, so nothing happens.
        super.onResume();
        if (canJump) {
            toNextActivity(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, and HOME if it is delivered, is consumed so the user cannot leave the splash with
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
