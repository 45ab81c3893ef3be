// Stand-in of the game's ad framework: takes the agents' statistics and logs each as one line
// under the tag "ADManager".
package com.norneVio;

import android.util.Log;

public class ADManager {

    private static final String[] TYPES = {"load", "show", "click"};
    private static ADManager mInstance;

    public static ADManager getInstance() {
        if (mInstance == null)
            mInstance = new ADManager();
        return mInstance;
    }

    /**
     * type 0 load, 1 show, 2 click; result 1 success, 0 failure. The param may be null.
     */
    public void onADTJ(ADParam param, int type, int result) {
        Log.i("ADManager", (param != null ? param.getId() : "-") + " " + TYPES[type]
                + (result == 1 ? " success" : " failure"));
    }
}
