// Stand-in of the vivo ad SDK, an ad service that is not rebuilt here; this class is the
// stand-in's own. It serves only the ads that the host or a test put in its inventory, and only
// after init; its ad classes deliver every callback later on the main looper.
package com.vivo.mobilead;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeResponse;

import java.util.HashMap;

public class VivoAdSdk {

    private static final int ERROR_NOT_INIT = 1;
    private static final int ERROR_NO_AD = 2;

    private static VivoAdSdk sInstance;
    private final HashMap<String, NativeResponse> mInventory = new HashMap<>();
    private String mAppId;

    public static synchronized VivoAdSdk getInstance() {
        if (sInstance == null)
            sInstance = new VivoAdSdk();
        return sInstance;
    }

    public void init(Context context, String appId) {
        mAppId = appId;
    }

    /**
     * For the host's example and tests: the ad served at a position id from now on.
     */
    public void putAd(String posId, NativeResponse ad) {
        mInventory.put(posId, ad);
    }

    /**
     * The ad served at posId, or null; error(posId) then says why.
     */
    public NativeResponse getAd(String posId) {
        return mAppId == null ? null : mInventory.get(posId);
    }

    public AdError error(String posId) {
        if (mAppId == null)
            return new AdError(ERROR_NOT_INIT, "SDK not initialised");
        return new AdError(ERROR_NO_AD, "no ad for " + posId);
    }

    /**
     * The plain view of a template ad: its text (a tap is the ad click), then a close control.
     */
    public View templateView(Context context, String text, String closeText,
                             View.OnClickListener onClick, View.OnClickListener onClose) {
        LinearLayout view = new LinearLayout(context);
        view.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(text);
        title.setTextColor(Color.BLACK);
        title.setOnClickListener(onClick);
        TextView close = new TextView(context);
        close.setText(closeText);
        close.setTextColor(Color.DKGRAY);
        close.setOnClickListener(onClose);
        view.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(close);
        return view;
    }
}
