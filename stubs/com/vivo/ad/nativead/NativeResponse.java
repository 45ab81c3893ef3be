// Stand-in of the vivo ad SDK: one native ad, filled by whoever puts it in the inventory.
package com.vivo.ad.nativead;

import android.view.View;

import java.util.List;

public class NativeResponse {

    private String mTitle;
    private String mDesc;
    private String mIconUrl;
    private List<String> mImgUrl;
    private int[] mImgDimensions;
    private int mAdType;
    private int mAPPStatus;
    private String mAdMarkUrl;
    private String mAdMarkText;
    private String mAdTag;
    private NativeAdListener mListener;

    public NativeResponse setTitle(String title) {
        mTitle = title;
        return this;
    }

    public NativeResponse setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    public NativeResponse setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
        return this;
    }

    public NativeResponse setImgUrl(List<String> imgUrl) {
        mImgUrl = imgUrl;
        return this;
    }

    public NativeResponse setImgDimensions(int width, int height) {
        mImgDimensions = new int[]{width, height};
        return this;
    }

    public NativeResponse setAdType(int adType) {
        mAdType = adType;
        return this;
    }

    public NativeResponse setAPPStatus(int appStatus) {
        mAPPStatus = appStatus;
        return this;
    }

    public NativeResponse setAdMarkUrl(String adMarkUrl) {
        mAdMarkUrl = adMarkUrl;
        return this;
    }

    public NativeResponse setAdMarkText(String adMarkText) {
        mAdMarkText = adMarkText;
        return this;
    }

    public NativeResponse setAdTag(String adTag) {
        mAdTag = adTag;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public List<String> getImgUrl() {
        return mImgUrl;
    }

    public int[] getImgDimensions() {
        return mImgDimensions;
    }

    public int getAdType() {
        return mAdType;
    }

    public int getAPPStatus() {
        return mAPPStatus;
    }

    public String getAdMarkUrl() {
        return mAdMarkUrl;
    }

    public String getAdMarkText() {
        return mAdMarkText;
    }

    public String getAdTag() {
        return mAdTag;
    }

    /**
     * Set by the request that delivers this ad: its listener hears the clicks.
     */
    public void bindListener(NativeAdListener listener) {
        mListener = listener;
    }

    /**
     * A click on either view is an ad click.
     */
    public void registerView(View view, View clickView) {
        View.OnClickListener click = v -> mListener.onClick(this);
        if (view != null)
            view.setOnClickListener(click);
        if (clickView != null)
            clickView.setOnClickListener(click);
    }
}
