// Stand-in of the game's ad framework: leaves a splash activity so that the game's own
// activity is on top again.
package com.norneVio;

import android.app.Activity;

public class SplashManager {

    private static SplashManager mInstance;

    public static SplashManager getInstance() {
        if (mInstance == null)
            mInstance = new SplashManager();
        return mInstance;
    }

    public void onEnterMainActivity(Activity splashActivity) {
        splashActivity.finish();
    }
}
