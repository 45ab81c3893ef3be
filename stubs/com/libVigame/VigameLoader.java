// Stand-in of the game's ad framework: holds the game's activity, set by the host.
package com.libVigame;

import android.app.Activity;
import android.content.res.Configuration;

public class VigameLoader {

    public static Activity mActivity;

    public static boolean isScreenPortrait() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
