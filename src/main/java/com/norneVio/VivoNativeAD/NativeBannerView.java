/*
 * Shows one vivo native ad as a banner inside a RelativeLayout that the caller places in a
 * FrameLayout container. The constructor sizes the container from the width and height params or
 * display defaults. It then inflates the native_banner_tradition layout and creates the ad client,
 * and loadInProcess stores the listener and starts a request. The inner AdListener keeps the first
 * response and fetches its icon before reporting onADLoaded. showAD then fills the texts and posts
 * this Runnable to reload after 30 seconds, a cycle that cancleAD or the close button stops.
 */
package com.norneVio.VivoNativeAD;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.utils.NormalLoadPictrue;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

/**
 * Banner 借助 vivo原生广告 实现。
 *
 */
public class NativeBannerView extends RelativeLayout implements Runnable {

	/**
	 * Every callback passes this banner; onADError always gets code 0 here, with either the SDK
	 * message or a fixed text.
	 */
	public static interface BannerADListener {
		public void onADLoaded(NativeBannerView adView);
		public void onADPresent(NativeBannerView adView);
		public void onADClosed(NativeBannerView adView);
		public void onADClicked(NativeBannerView adView);
		public void onADError(NativeBannerView adView, int code, String errmsg);
	}

	/**
	 * Filled once in the constructor by looking ids up by name in the app package, so the inflated
	 * layout must contain label_app_name, app_tv_desc, btn_action, resource_icon and close.
	 */
	public static class ViewHolder {
		public TextView app_name;
		public TextView desc;
		public TextView btnAction;
		public ImageView icon;
		public ImageView close;
	}

	ViewHolder holder = new ViewHolder();	// banner views
	BannerADListener mListener = null;		// open status listener
	Handler mHandler = new Handler();		// schedules the reload

	// vivo native ad
	private NativeResponse mAdData;
	/**
	 * Created once in the constructor with the AdListener below, and every loadAd on it reports
	 * back through that listener.
	 */
	private VivoNativeAd mAdClient ;
	private View convertView;

	private Activity mActivity;
	private Context mContext;

	public NativeBannerView( Activity a , String appId, String oppoNativeAdId, ADParam param, final FrameLayout bannerContainer) {
		super(a);
		mContext = a;
		mActivity = a;

		// AdSize
		ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
		// 参数传入的尺寸
		String argsWidth = param.getValue("width");
		// An empty value becomes -1 (MATCH_PARENT) and is replaced by a default below; a
		// non-numeric value makes Integer.parseInt throw NumberFormatException out of the
		// constructor.
		layoutParams.width = argsWidth.length() > 0 ? Integer.parseInt(argsWidth) : -1;
		String argsHeight = param.getValue("height");
		layoutParams.height = argsHeight.length() > 0 ? Integer.parseInt(argsHeight) : -1;
		// 系统默认尺寸
		WindowManager wm = a.getWindowManager();
		if (layoutParams.width == -1) {
			layoutParams.width = wm.getDefaultDisplay().getWidth();
		}
		if (layoutParams.height == -1) {
			// Defaults are converted from dp by dip2px, e.g. 45 dp at density 2.75 gives 124 px;
			// an orientation that is neither landscape nor portrait keeps -1, which is
			// MATCH_PARENT.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				layoutParams.height = dip2px(45);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				layoutParams.height = layoutParams.width / 7;
				layoutParams.height = dip2px(50);
			}
		}
		Log.d("VivoNativeAgent", "with=" + layoutParams.width + "  height=" + layoutParams.height);

		// inflate
		convertView = a.getLayoutInflater().inflate(a.getResources().getIdentifier("native_banner_tradition", "layout", a.getPackageName()), null);

		convertView.setLayoutParams(layoutParams);

		addView(convertView);

		// Stays hidden until showAD finds loaded data.
		this.setVisibility(INVISIBLE);

		holder.app_name = convertView.findViewById(a.getResources().getIdentifier("label_app_name", "id", a.getPackageName()));
		holder.desc = convertView.findViewById(a.getResources().getIdentifier("app_tv_desc", "id", a.getPackageName()));
		holder.btnAction = convertView.findViewById(a.getResources().getIdentifier("btn_action", "id", a.getPackageName()));
		holder.icon = convertView.findViewById(a.getResources().getIdentifier("resource_icon", "id", a.getPackageName()));
		holder.close = convertView.findViewById(a.getResources().getIdentifier("close", "id", a.getPackageName()));
		// Closing empties the caller's container, notifies onADClosed and cancels the pending 30 s
		// reload through cancleAD.
		holder.close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bannerContainer.removeAllViews();
				cancleAD();
				NativeBannerView.this.destroyDrawingCache();
			}
		});

		// AdClient
		if (null == mAdClient) {
			NativeAdParams.Builder builder = new NativeAdParams.Builder(oppoNativeAdId);
			mAdClient = new VivoNativeAd(mActivity, builder.build(), new AdListener());
		}

		Log.d("VivoNativeAgent", "init BannerView");
	}

	/**
	 * Must be called after construction to start the first request; the listener is kept for later
	 * reloads, and a second call replaces it.
	 */
	public void loadInProcess(BannerADListener listener) {
		mListener = listener;
		loadAD();
	}

	private void loadAD() {
		if (null != mAdClient) {
			mAdClient.loadAd();
		}
	}

	/**
	 * With no data yet it only hides the banner and schedules nothing; each call with data posts
	 * another reload, so two calls within the delay queue two.
	 */
	public void showAD() {
		if (mAdData == null) {
			this.setVisibility(INVISIBLE);
			return;
		}

		// 加载成功
		this.setVisibility(VISIBLE);

		// set data
		if (mAdData.getDesc() != null) {
			holder.desc.setText(mAdData.getDesc());
		}
		if (mAdData.getTitle() != null) {
			holder.app_name.setText(mAdData.getTitle());
		}

		// 1: marketing ad, 2: download ad (0: app not installed)
		if (mAdData.getAdType() == 1) {
			holder.btnAction.setText("浏览");
		} else if (mAdData.getAdType() == 2) {
			if( mAdData.getAPPStatus() == 0 ){
				holder.btnAction.setText("安装");
			}else{
				holder.btnAction.setText("打开");
			}
		}

		// call back
		if( null != mListener ) mListener.onADPresent(NativeBannerView.this);

		// run() only requests new data; the views change again only when showAD is called after
		// the next onADLoaded.
		mHandler.postDelayed(this, 30000);
	}

	/**
	 * Removes every pending reload of this Runnable; the listener is told the ad closed even if
	 * none was shown.
	 */
	public void cancleAD() {
		if( null != mListener ) mListener.onADClosed(NativeBannerView.this);
		mHandler.removeCallbacks(this);
	}

	@Override
	public void run() {
		loadAD();
	}

	/**
	 * Rounds to the nearest pixel: 50 dp at density 3.0 gives 150.5, truncated to 150.
	 */
	private int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	* vivo广告回调监听内部类
	*/
	class AdListener implements NativeAdListener {

		@Override
		public void onADLoaded(List<NativeResponse> adList) {
			// A null or empty list is reported as an error and leaves any earlier mAdData in
			// place, so a later showAD still shows the old ad.
			if (adList == null || adList.size() == 0) {
				// 加载失败
				if( null != mListener ) mListener.onADError(NativeBannerView.this, 0, "ad list is null");
				return;
			}

			// 加载成功
			// 获取数据
			mAdData = adList.get(0);
			// Only the first response is used, and it is tied to the whole inflated banner view.
			mAdData.registerView(convertView,null);

			// 加载Icon
			new NormalLoadPictrue().getPicture(adList.get(0).getIconUrl(), new NormalLoadPictrue.PicLoadListener() {
				@Override
				public void onLoaded(Bitmap bitmap) {
					// The listener hears onADLoaded only after the icon bitmap is set; an icon
					// failure hides the banner and reports an error instead.
					holder.icon.setImageBitmap(bitmap);
					if( null != mListener ) mListener.onADLoaded(NativeBannerView.this);
				}
				@Override
				public void onFail() {
					NativeBannerView.this.setVisibility(INVISIBLE);
					if( null != mListener ) mListener.onADError(NativeBannerView.this, 0, "请求icon超时");
				}
			});
		}

		@Override
		public void onNoAD(AdError error) {
			Log.d("VivoNativeAgent", "onFailed: " + error.getErrorMsg());
			if( null != mListener ) mListener.onADError(NativeBannerView.this, 0, error.getErrorMsg());
		}

		@Override
		public void onClick(NativeResponse nativeAdData) {
			Log.d("VivoNativeAgent", "onClick");
			if( null != mListener ) mListener.onADClicked(NativeBannerView.this);
		}
	}

}
