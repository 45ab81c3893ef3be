// Stand-in of the game's ad framework: its log, onto android.util.Log.
package com.libVigame;

import android.util.Log;

public class VigameLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
