/*
 * Serves vivo native ads as a "message" slot laid over the host activity, while every other ad
 * type is left as an empty override. loadMsg adds one full-screen NativeFrameLayout to the
 * activity the first time it runs, and delays only the very first fetch by 5 seconds.
 * loadVivoMsgPlaque requests one native ad, inflates native_m_banner and fills in the image, title
 * and description. It marks the ADParam loaded and stores the view only once the image arrives.
 * openMsg later looks up the response and view by ADParam id, sizes and positions the view from
 * the width, height, x and y values, and puts it into the container. closeMsg and the close button
 * empty that container.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.VivoNativeAD.NativeFrameLayout;
import com.norneVio.VivoUtils.NativeImageView;
import com.norneVio.VivoUtils.VivoADAPI;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

public class VivoNativeMAgent extends BaseADAgent {
	private final String agentName = "vivoNativeM";
    private final String TAG = "VivoNativeMAgent";
    
	@Override
	public String getAgentName() {
		return agentName;
	}
	
	@Override
	public boolean init(Activity activity)
    {
		super.init(activity);


        // Init finishes at once. The SDK itself is initialised per ad source in loadAdSource.
        onInitFinish();
        return true;
    }

    //load广告源
    @Override
    public void loadAdSource(ADSourceParam sourceParam)
    {
        try
        {
        	// Initialises the vivo SDK with the source's app id. Any exception is only printed and
        	// is not reported to the caller.
        	VivoADAPI.getInstance().init(mActivity, sourceParam.getAppId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

	@Override
	public void loadBanner(ADParam adParam) {

	}

	@Override
	public void openBanner(ADParam adParam) {

	}

	@Override
	public void closeBanner(ADParam adParam) {

	}

    @Override
    public void loadIntersitial(ADParam adParam) {

    }

    @Override
    public void openIntersitial(ADParam adParam) {

    }

	@Override
	public void closeIntersitial(ADParam adParam) {

	}

	@Override
	public void loadOfferWall(ADParam adParam) {
		
	}
	
	@Override
	public void openOfferWall(ADParam adParam) {
		
	}

	@Override
	public void loadSplash(ADParam adParam) {

	}

	@Override
	public void openSplash(ADParam adParam) {

	}

	@Override
	public void loadVideo(ADParam adParam){

	}

	@Override
	public void openVideo(ADParam adParam) {

	}

	@Override
	public void closeVideo(ADParam adParam) {

	}

	/**
	 * Loaded responses and their inflated views, keyed by ADParam id. openMsg needs both entries
	 * for an id. A later load with the same id replaces them, and nothing in this class removes
	 * them.
	 */
	private SparseArray<NativeResponse> msgMap = new SparseArray<NativeResponse>();
	private SparseArray<RelativeLayout> msgViewMap = new SparseArray<RelativeLayout>();
	/**
	 * One overlay is shared by all message ads. Each open or close empties it, so at most one
	 * message is shown at a time.
	 */
	private NativeFrameLayout msgContainer;
    /**
     * Rebound to the newest inflated layout on every successful load.
     */
    private AQuery query;
	@Override
	public void loadMsg(final ADParam adParam) {
		if (msgContainer == null) {
			msgContainer = new NativeFrameLayout(mActivity);
			mActivity.addContentView(msgContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		Log.i(TAG, "loadMsg adParam:" + adParam.getId());
		// Only the agent's first load is delayed by 5000 ms. The flag is cleared before the post,
		// so a second loadMsg within those 5 s loads at once.
		if (isFirstTime){
			Log.d(TAG, "It's the first time to loadVivoMsgPlaque, delay 5s");
			isFirstTime = false;
			// A Handler built with no arguments uses the calling thread's Looper, so this first
			// call must come from a thread that has one, such as the UI thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "5s gone, loadVivoMsgPlaque");
					loadVivoMsgPlaque(adParam);
				}
			}, 5000);
		}else{
			loadVivoMsgPlaque(adParam);
		}
        
	}

    private boolean isFirstTime = true;
	/**
	 * Fetches one native ad and builds its view. The result reaches the ADParam and ADManager only
	 * through the listener callbacks, with (0,0) on each load failure and (0,1) once the image
	 * loads.
	 */
	private void loadVivoMsgPlaque(final ADParam adParam) {
		NativeAdParams.Builder builder = new NativeAdParams.Builder(
				adParam.getCode());
		NativeAdParams nativeAdParams = builder.build();
		VivoNativeAd nativeAd = new VivoNativeAd(mActivity, nativeAdParams,
				new NativeAdListener() {
					@Override
					public void onADLoaded(List<NativeResponse> list) {
						// A null list, an empty list or a null first entry all count as a load
						// failure.
						if (list == null || list.size() <= 0 || list.get(0) == null){
							adParam.setStatusLoadFail();
							ADManager.getInstance().onADTJ(adParam, 0, 0);
							return;
						}
						
						// Only the first response is used; the rest are ignored.
						final NativeResponse nativeResponse = list.get(0);
						// The response is stored before the image is known to load. openMsg still
						// refuses to show it until the success callback below adds the view to
						// msgViewMap.
						msgMap.put(adParam.getId(), nativeResponse);
						LayoutInflater layoutInflater = mActivity.getLayoutInflater();
						final RelativeLayout msgGroupView = (RelativeLayout) layoutInflater.inflate(R.layout.native_m_banner, null);
						query = new AQuery(msgGroupView);
		                
		                String imgUrl = null;
                        // The first image URL is preferred, with the icon URL as fallback. For
                        // example, an empty image list and an icon URL use the icon.
                        if (nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 0)
                            imgUrl = nativeResponse.getImgUrl().get(0);

                        if (imgUrl == null)
                            imgUrl = nativeResponse.getIconUrl();

                        NativeImageView imgBig = msgGroupView.findViewById(R.id.img_big);  
                        // With neither an image nor an icon, the load fails before any view is
                        // stored.
                        if (imgUrl == null){
                        	adParam.setStatusLoadFail();
							ADManager.getInstance().onADTJ(adParam, 0, 0);
							return;
                        }
                        	
                        Log.i(TAG, "nativeM Msg ImgUrl=" + imgUrl);
                        imgBig.setImageURL(imgUrl, new NativeImageView.SetImgCallBack() {
							@Override
							public void success() {
								Log.i(TAG, "Msg load success");
								// The view is registered with the response and stored only after
								// the image loads. A failed image leaves the ADParam in load-fail
								// state and openMsg finds no view.
								nativeResponse.registerView(msgGroupView, null);
								adParam.setStatusLoadSuccess();
								msgViewMap.put(adParam.getId(), msgGroupView);
								ADManager.getInstance().onADTJ(adParam, 0, 1);
							}

							@Override
							public void failed() {
								Log.i(TAG, "Msg load failed");
								adParam.setStatusLoadFail();
								ADManager.getInstance().onADTJ(adParam, 0, 0);
							}
						}) ;

                        // 设置广告标题
						
		                if (nativeResponse.getTitle() != null)
		                	query.id(R.id.title_tv).text(nativeResponse.getTitle());

		                // 设置广告简介
		                if (nativeResponse.getDesc() != null)
		                	query.id(R.id.desc_tv).text(nativeResponse.getDesc());

						// Closing clears the whole container and marks the ADParam closed, but
						// sends no ADManager report.
						ImageView close = msgGroupView.findViewById(R.id.close);
						close.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Log.i(TAG, "Msg closed");
								msgContainer.removeAllViews();
								adParam.setStatusClosed();
							}
						});

					}

					@Override
					public void onNoAD(AdError adError) {
						adParam.setStatusLoadFail();
						ADManager.getInstance().onADTJ(adParam, 0, 0);
						Log.e(TAG, "Msg load failed.errorCode="
								+ adError.getErrorCode() + ", errorMsg="
								+ adError.getErrorMsg());
					}

					@Override
					public void onClick(NativeResponse nativeResponse) {
						Log.i(TAG, "Msg onClick");
						adParam.onClicked();
						ADManager.getInstance().onADTJ(adParam, 2, 1);
					}
				});
		// Starts the request. Results arrive through the listener above.
		nativeAd.loadAd();
	}

	@Override
	public void openMsg(ADParam adParam) {
		// Both a loaded response and an image-complete view must exist for this id, otherwise
		// nothing is shown or reported.
		NativeResponse msgResponse = msgMap.get(adParam.getId());
		RelativeLayout msgLayout = msgViewMap.get(adParam.getId());
		if (msgResponse == null || msgLayout == null)
			return;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// An empty width means MATCH_PARENT, and a number is used as pixels, e.g. "320" gives 320
		// px. Non-numeric text makes parseInt throw NumberFormatException.
		String strWidth = adParam.getValue("width");
		int width = 0;
		if (strWidth.length() > 0)
			width = Integer.parseInt(strWidth);
		else
			width = FrameLayout.LayoutParams.MATCH_PARENT;
		params.width = width;

		// The WRAP_CONTENT height set above is always overwritten: an empty value gives
		// MATCH_PARENT, not WRAP_CONTENT.
		String strHeight = adParam.getValue("height");
		int height = 0;
		if (strHeight.length() > 0)
			height = Integer.parseInt(strHeight);
		else
			height = FrameLayout.LayoutParams.MATCH_PARENT;
		params.height = height;

		// Missing x or y leaves -1, and the right and bottom margins are always -1. For example,
		// x="20", y="" gives margins (20, -1, -1, -1).
		int marginLeft = -1; // margin left
		String xString = adParam.getValue("x");
		if (xString.length() > 0)
			marginLeft = Integer.parseInt(xString);

		int marginTop = -1; // margin top
		String yString = adParam.getValue("y");
		if (yString.length() > 0)
			marginTop = Integer.parseInt(yString);

		int marginRight = -1; // margin right
		int marginBottom = -1; // margin bottom
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		Log.i(TAG, "x=" + marginLeft + "" + "  y=" + marginTop
				+ "" + " with=" + params.width + " height=" + params.height);
		if (msgContainer != null) {
			// Any message already shown is replaced before the new layout is added, and (1,1) is
			// reported.
			msgContainer.removeAllViews();
			msgContainer.addView(msgLayout, params);
			adParam.openSuccess();
			ADManager.getInstance().onADTJ(adParam, 1, 1);
		}
	}

	@Override
	public void closeMsg(ADParam adParam) {
		// Clears the container without changing the ADParam's status or reporting to ADManager.
		msgContainer.removeAllViews();
	}

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
