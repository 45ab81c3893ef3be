/*
 * Fetches a picture on a new thread by opening the URL's stream and decoding it, then reports back
 * through a handler on the main looper. A bitmap goes to onLoaded; an empty URL, an I/O error or
 * undecodable data goes to onFail. Exactly one of the two listener methods runs for each call, and
 * always later, on the main thread.
 */
package com.norneVio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;


import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a picture off the main thread through a URL connection (http or file URLs) and hands
 * the decoded bitmap, or the failure, back on the main thread.
 */
public class NormalLoadPictrue {
    private static final String TAG = "NormalLoadPictrue";
    /**
     * Bound to the main looper, so listeners run on the main thread whichever thread called
     * getPicture.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface PicLoadListener {
        void onLoaded(Bitmap bitmap);

        void onFail();
    }

    public NormalLoadPictrue() {
    }

    /**
     * The context is not used.
     */
    public NormalLoadPictrue(Context context) {
    }

    public void getPicture(final String url, final PicLoadListener listener) {
        // A null or empty URL fails without a thread, yet still through a post, so the listener
        // never runs inside this call.
        if (TextUtils.isEmpty(url)) {
            deliver(null, listener);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // A malformed URL or a missing file throws an IOException here, which leaves
                    // bitmap null.
                    InputStream in = new URL(url).openConnection().getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "getPicture fail, url=" + url + ", " + e);
                }
                // Reached on success and after a caught error alike, so each call delivers once.
                deliver(bitmap, listener);
            }
        }).start();
    }

    private void deliver(final Bitmap bitmap, final PicLoadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    listener.onLoaded(bitmap);
                } else {
                    listener.onFail();
                }
            }
        });
    }
}
