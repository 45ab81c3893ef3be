/*
 * Adapts native (self-rendered) ads from the imported ad SDK to the BaseADAgent contract for three
 * placements: splash, an interstitial shown as a dialog, and a banner. Each placement follows a
 * load-then-open order. Load requests an ad, stores what it needs under the ADParam id and marks
 * the param loaded. Open looks that entry up, shows it, and then removes or reuses it. Splash
 * entries live in three SparseArrays that are filled and cleared together, interstitial dialogs
 * live in mPlaqueDialogMap, and the banner reuses one view and one container across calls;
 * outcomes are reported to ADManager.onADTJ alongside changes to the ADParam status.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.VivoNativeAD.NativeBannerView;
import com.norneVio.VivoNativeAD.NativeFrameLayout;
import com.norneVio.VivoNativeAD.VivoNativeSplash;
import com.norneVio.VivoUtils.VivoADAPI;
import com.norneVio.utils.NormalLoadPictrue;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Vivo Native广告, 广告类型 开屏，插屏，横幅
 */

public class VivoNativeAgent extends BaseADAgent {
	
	public static final String TAG = "VivoNativeAgent";

	private static final String AGENTNAME = "vivoNative";
	/**
	 * Set by loadAdSource and passed to NativeBannerView on the first openBanner; it stays empty
	 * if no source was loaded before that.
	 */
	private String mAppid = "";
	/**
	 * Created on the first openBanner and reused afterwards, so later banner params do not change
	 * its app id, ad code or ADParam.
	 */
	private NativeBannerView mBannerAdview;

	/**
	 * Full-screen overlay added to the activity content by the first loadBanner; openBanner and
	 * setBannerLayoutParam rely on it existing already.
	 */
	private FrameLayout mBannerAdContainer = null;

	/**
	 * Interstitial dialogs keyed by ADParam id; an entry exists only from a finished picture load
	 * until the dialog is dismissed or closed.
	 */
	private SparseArray<Dialog> mPlaqueDialogMap;

	// Splash - ADItem key = item's id
	private SparseArray<NativeResponse> mSplashAdMap;
	/**
	 * Filled in the same step as mSplashAdMap and mSplashViewMap and cleared with them in
	 * openSplash, so the three maps hold the same ids.
	 */
	private SparseArray<Bitmap> mSplashAdPicMap;
	private SparseArray<VivoNativeSplash> mSplashViewMap;
	/**
	 * Set to true by openBanner; openNativeBanner refuses to show the banner while it is false.
	 */
	private boolean canOpenbanner;

	/**
	 * Makes only the first loadIntersitial call wait five seconds before requesting.
	 */
	private boolean isFirstTime = true;

	/**
	 * All four maps start empty and are keyed by ADParam id.
	 */
	public VivoNativeAgent() {
        mSplashAdMap = new SparseArray<NativeResponse>();
        mSplashAdPicMap = new SparseArray<Bitmap>();
        mSplashViewMap = new SparseArray<VivoNativeSplash>();
        mPlaqueDialogMap = new SparseArray<>();
    }


	@Override
	public String getAgentName() {
		return AGENTNAME;
	}

	@Override
	public boolean init(Activity activity) {
		super.init(activity);
		// Initialization is reported finished at once; the SDK itself is initialized later, in
		// loadAdSource.
		onInitFinish();
		return true;
	}

	@Override
	public void loadAdSource(ADSourceParam param) {
		// The app id is kept even when SDK init throws; that exception is printed and swallowed
		// rather than passed to the caller.
		mAppid=param.getAppId();
		try {
			VivoADAPI.getInstance().init(mActivity,param.getAppId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// -------- for Splash
	@Override
	public void loadSplash(final ADParam adParam) {
		Log.i(TAG, "loadSplash");
		// Without storage permission the load fails and no native request is sent.
		if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "loadSplash:onNoStoragePermission,loadFail");
			adParam.setStatusLoadFail();
			ADManager.getInstance().onADTJ(adParam, 0, 0);
			return;
		}
		String adCode = adParam.getCode();
		NativeAdParams.Builder builder = new NativeAdParams.Builder(adCode);
		// A fresh splash view per request; it is stored only if the icon loads, and the click
		// callback closes it.
		final VivoNativeSplash vivoNativeSplash = new VivoNativeSplash();
		VivoNativeAd splash = new VivoNativeAd(mActivity, builder.build(), new NativeAdListener() {
			@Override
			public void onADLoaded(List<NativeResponse> list) {
                if (list != null && list.size() > 0) {
                    // Only the first response is used, and its icon, not a large image, becomes
                    // the splash picture.
                    final NativeResponse mAdData = list.get(0);
                    new NormalLoadPictrue(mActivity).getPicture(mAdData.getIconUrl(), new NormalLoadPictrue.PicLoadListener() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            Log.i(TAG, "loadSplash:onAdSuccess");
                            // All three entries are stored before the status turns to loaded, so
                            // the param is marked loaded only once openSplash can find them.
                            mSplashAdMap.put(adParam.getId(), mAdData);
                            mSplashAdPicMap.put(adParam.getId(), bitmap);
                            mSplashViewMap.put(adParam.getId(), vivoNativeSplash);
                            ADManager.getInstance().onADTJ(adParam, 0, 1);
                            adParam.setStatusLoadSuccess();
                        }

                        @Override
                        public void onFail() {
                            Log.i(TAG, "loadSplash:loadFail");
                            adParam.setStatusLoadFail();
                            ADManager.getInstance().onADTJ(adParam, 0, 0);
                        }
                    });
				} else {
                    Log.i(TAG, "loadSplash:loadFail");
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
				}
			}

			@Override
			public void onNoAD(AdError adError) {
                Log.i(TAG, "loadSplash:onNoAD");
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
			}

			@Override
			public void onClick(NativeResponse nativeResponse) {
				// Closes the splash view first, then records the click on the param and with
				// ADManager.
				vivoNativeSplash.closeAD(false);
				adParam.onClicked();
				ADManager.getInstance().onADTJ(adParam, 2, 1);
			}
		});
		splash.loadAd();
	}

	@Override
	public void openSplash(final ADParam adParam) {
        // A loaded splash opens once: after its view gets the response and bitmap, all three
        // entries for this id are removed, so a second open with the same id fails until the next
        // load.
        if (mSplashAdMap != null && mSplashAdMap.get(adParam.getId()) != null && mSplashViewMap.get(adParam.getId()) != null){
            mSplashViewMap
                    .get(adParam.getId())
                    .openSplash(
                            adParam,
                            mSplashAdMap.get(adParam.getId()),
                            mSplashAdPicMap.get(adParam.getId()));
            mSplashAdMap.remove(adParam.getId());
            mSplashAdPicMap.remove(adParam.getId());
            mSplashViewMap.remove(adParam.getId());
        } else {
			adParam.openFail();
		}
	}





	/**
	 * Reads the default display's metrics through WindowManager; width and height feed the
	 * close-button scale in loadVivoNativeInterstitial.
	 */
	private static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	private static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}


	// -------- for 插屏(实际上是信息流广告)
	@Override
	public void loadIntersitial(final ADParam adParam) {
        Log.i(TAG, "loadIntersitial adParam:" + adParam.getId());
        // isFirstTime turns false before the delay is posted, so a second call within those five
        // seconds requests immediately. The no-argument Handler binds to the calling thread's
        // Looper, so this must run on a thread that has one.
        if (isFirstTime) {
            // 首次加载延迟5s
            Log.d(TAG, "It's the first time to loadVivoNativeInterstitial, delay 5s");
            isFirstTime = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "5s gone, loadVivoNativeInterstitial");
                    loadVivoNativeInterstitial(adParam);

                }
            }, 5000);

        } else {
            loadVivoNativeInterstitial(adParam);
        }
    }

	/**
	 * 显示广告标识：有标识图片时显示图片，否则显示标识文字
	 * @param ivAdMarkLogo
	 * @param tvAdMarkText
	 */
	private void renderAdLogoAndTag(final NativeResponse mNativeResponse, final ImageView ivAdMarkLogo, final TextView tvAdMarkText) {
		// With a mark URL, the image is fetched and shown in place of the text. If that fetch
		// fails, or there is no URL, the text falls back from the mark text to the ad tag to the
		// literal 广告, and the image view is hidden.
		String adMarkUrl = mNativeResponse.getAdMarkUrl();
		if (!TextUtils.isEmpty(adMarkUrl)) {
			new NormalLoadPictrue(mActivity).getPicture(mNativeResponse.getAdMarkUrl(), new NormalLoadPictrue.PicLoadListener() {
				@Override
				public void onLoaded(Bitmap bitmap) {
					ivAdMarkLogo.setVisibility(View.VISIBLE);
					tvAdMarkText.setVisibility(View.GONE);
					ivAdMarkLogo.setImageBitmap(bitmap);
				}

				@Override
				public void onFail() {
					String adMarkText;
					if (!TextUtils.isEmpty(mNativeResponse.getAdMarkText())) {
						adMarkText = mNativeResponse.getAdMarkText();
					} else {
						adMarkText = !TextUtils.isEmpty(mNativeResponse.getAdTag()) ? mNativeResponse.getAdTag() : "广告";
					}
					tvAdMarkText.setVisibility(View.VISIBLE);
					ivAdMarkLogo.setVisibility(View.GONE);
					tvAdMarkText.setText(adMarkText);
				}
			});
		} else {
			String adMarkText;
			if (!TextUtils.isEmpty(mNativeResponse.getAdMarkText())) {
				adMarkText = mNativeResponse.getAdMarkText();
			} else {
				adMarkText = !TextUtils.isEmpty(mNativeResponse.getAdTag()) ? mNativeResponse.getAdTag() : "广告";
			}
			tvAdMarkText.setVisibility(View.VISIBLE);
			ivAdMarkLogo.setVisibility(View.GONE);
			tvAdMarkText.setText(adMarkText);
		}
	}

	/**
	 * Chooses the install button background from getAPPStatus: 0 and 1 each have their own
	 * drawable, and every other value gets the detail drawable.
	 */
	private void setButton(NativeResponse nativeResponse, Button btnInstall) {
		switch (nativeResponse.getAPPStatus()) {
			case 0:
				btnInstall.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_install_btn));
				break;
			case 1:
				btnInstall.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_open_btn));
				break;
			default:
				btnInstall.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_detail_btn));
		}
	}

    /**
     * 创建原生大图插屏（信息流广告）
     * @param adParam
     */
    private void loadVivoNativeInterstitial(final ADParam adParam) {
        //初始化设备宽度高度
        final String adCode = adParam.getCode();

        int width = getScreenWidth(mActivity);

        int height = getScreenHeight(mActivity);

        // minRatio is the shorter screen side divided by 350 in whole steps and later scales the
        // close icon; for example, 1080 x 2340 gives 1080 / 350 = 3, so the icon is drawn at 2.7
        // times its size.
        int minRatio;
        if (width < height) {
            minRatio = width / 350;
        } else {
            minRatio = height / 350;
        }


        final FrameLayout.LayoutParams lp_ad_template = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The whole view tree and the dialog are built before the request, so the listener below
        // only fills them in; a failed load leaves them unused.
        NativeFrameLayout childExpress = new NativeFrameLayout(mActivity);
        childExpress.setLayoutParams(lp_ad_template);


        final RelativeLayout rootLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_stream_large_image, null);
        final ImageView ivImage = rootLayout.findViewById(R.id.iv_image);

		final LinearLayout llAppInfo = rootLayout.findViewById(R.id.ll_app_info);
		final TextView tvAppTitle = rootLayout.findViewById(R.id.tv_app_title);
		final Button btnInstall = rootLayout.findViewById(R.id.btn_install);
		final TextView tvTitle = rootLayout.findViewById(R.id.tv_title);
		final ImageView ivAdMarkLogo = rootLayout.findViewById(R.id.iv_ad_mark_logo);
		final TextView tvAdMarkText = rootLayout.findViewById(R.id.tv_ad_mark_text);

        childExpress.addView(rootLayout);

        // A touch outside the dialog does not close it; the close button added after loading calls
        // dismiss.
        final Dialog plaqueDialog = new Dialog(mActivity, R.style.NativeExpressDialog);
        plaqueDialog.setCanceledOnTouchOutside(false);
        // Clears state through the adParam this dialog was built for, so dismissing it leaves
        // another interstitial opened meanwhile alone. This also runs when closeIntersitial
        // dismisses the dialog; the second map removal is then a no-op.
        plaqueDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.i(TAG, "onDismiss,adParam.getId()= " + adParam.getId());
                adParam.setStatusClosed();

                mPlaqueDialogMap.remove(adParam.getId());

            }
        });

        // The wrapper becomes the window's content, and the window wraps its size and sits
        // centered.
        Window dialogWindow = plaqueDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.drawable.native_border);
            dialogWindow.setContentView(childExpress);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
            }
            dialogWindow.setAttributes(lp);
        }

        // Only the ad code is set on the request params.
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adCode);

        final int finalMinRatio = minRatio;


        NativeAdListener nativeAdListener = new NativeAdListener() {

			@Override
			public void onADLoaded(List<NativeResponse> list) {

                // A null or empty list fails the load at once without touching the views.
                if (list == null || list.size() <= 0) {
                    Log.i(TAG, "Plaque NativeResponse is null, setStatusLoadFail");
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                    adParam.setStatusLoadFail();
                    return;
                }
                final NativeResponse mAdData = list.get(0);
				// Picture choice: the first image URL if present, else the icon URL, else the load
				// fails below.
				String imgUrl = null;
                if (mAdData != null && mAdData.getImgUrl() != null && mAdData.getImgUrl().size() > 0 && mAdData.getImgUrl().get(0) != null) {
					imgUrl = mAdData.getImgUrl().get(0);
                }  else if (mAdData != null && mAdData.getIconUrl() != null) {
					imgUrl = mAdData.getIconUrl();
					Log.i(TAG, "Plaque img url is null,get icon url");
                }


                if (imgUrl != null) {
					new NormalLoadPictrue(mActivity).getPicture(imgUrl, new NormalLoadPictrue.PicLoadListener() {
						@Override
						public void onLoaded(final Bitmap bitmap) {
							// Sizing waits for layout because the image view's width is known only
							// once measured; the listener stays registered and runs on each
							// layout. The height keeps the picture's aspect ratio: a measured
							// width of 900 with dimensions 1280 x 720 gives round(900 / 1280 *
							// 720) = 506.
							rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									int picWidth = mAdData.getImgDimensions()[0];
									int picHeight = mAdData.getImgDimensions()[1];
									int ivImageHeight = Math.round(ivImage.getMeasuredWidth() / (float)picWidth * picHeight);
									RelativeLayout.LayoutParams ivImageLayout = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
									// An unchanged height is not set again: that would request one
									// more layout pass, and so on without end.
									if (ivImageLayout.height != ivImageHeight) {
										ivImageLayout.height = ivImageHeight;
										ivImage.setLayoutParams(ivImageLayout);
									}
									ivImage.setImageBitmap(bitmap);

								}
							});

							// Type 1 shows only the large title; type 8 shows the app title
							// without an install button; other types show the app title with a
							// status-dependent button.
							if (mAdData.getAdType() == 1) {
								llAppInfo.setVisibility(View.GONE);
								tvTitle.setText(mAdData.getTitle());

							} else {
								tvTitle.setVisibility(View.GONE);
								tvAppTitle.setText(mAdData.getTitle());
								if (mAdData.getAdType() == 8) {
									btnInstall.setVisibility(View.GONE);
								} else {
									setButton(mAdData, btnInstall);
								}
							}
							renderAdLogoAndTag(mAdData,ivAdMarkLogo, tvAdMarkText);
							mAdData.registerView(rootLayout, btnInstall);
							ImageView closeButton = new ImageView(mActivity);
							RelativeLayout.LayoutParams closeDesc = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
							// 关闭按钮放在右上角
							closeDesc.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							closeDesc.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							closeButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									plaqueDialog.dismiss();
								}
							});

							// The close image comes from the app assets; if it cannot be opened or
							// decoded, closeButton is still added and clickable but shows no
							// image.
							AssetManager assetManager = mActivity.getResources().getAssets();
							InputStream inputStream = null;
							try {
                                inputStream = assetManager.open("bnclose.png");
							} catch (IOException e) {
								e.printStackTrace();
                            }

							Bitmap btclose = null;
							if (inputStream != null) {
								btclose = BitmapFactory.decodeStream(inputStream);
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

							if (btclose != null) {

								Matrix matrix = new Matrix();
								matrix.postScale((float) (finalMinRatio * 0.9),
										(float) (finalMinRatio * 0.9));
                                // Scales the asset by 0.9 times minRatio in both directions, with
                                // filtering.
                                Bitmap resizeBmp = Bitmap.createBitmap(btclose,0,0, btclose.getWidth(), btclose.getHeight(),matrix,true);
                                closeButton.setImageBitmap(resizeBmp);
                            }

							rootLayout.addView(closeButton, closeDesc);

							// Storing the dialog is the last step before success, so
							// openIntersitial finds a dialog only after it has been filled.
							mPlaqueDialogMap.put(adParam.getId(), plaqueDialog);
							ADManager.getInstance().onADTJ(adParam, 0, 1);
							adParam.setStatusLoadSuccess();
							Log.i(TAG, "原生插屏加载成功");
						}
						@Override
						public void onFail() {
							Log.i(TAG, "NormalLoadPictrue onFail, setStatusLoadFail");
							ADManager.getInstance().onADTJ(adParam, 0, 0);
							adParam.setStatusLoadFail();
						}
					});
				} else {
					Log.i(TAG, "Plaque imgUrl is null, setStatusLoadFail");
					ADManager.getInstance().onADTJ(adParam, 0, 0);
					adParam.setStatusLoadFail();
				}


            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG, "Plaque onNoAD: " + adError.getErrorMsg());
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                adParam.setStatusLoadFail();
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                Log.d(TAG, "Plaque onClick，原生插屏广告点击");
                adParam.onClicked();
                ADManager.getInstance().onADTJ(adParam, 2, 1);
            }
        };

        VivoNativeAd nativeAd = new VivoNativeAd(mActivity, builder.build(), nativeAdListener);
        nativeAd.loadAd();

    }
	@Override
	public void openIntersitial(final ADParam adParam) {
		Log.i(TAG, "openIntersitial adParam.getId:" + adParam.getId());


        // Shows the stored dialog without removing it; the dismiss listener removes it later. With
        // no dialog for this id, the open fails and is reported as (0, 0).
        Dialog d = mPlaqueDialogMap.get(adParam.getId());
        if (d != null) {
            d.show();
            ADManager.getInstance().onADTJ(adParam, 1, 1);
            adParam.openSuccess();
        } else {
            adParam.openFail();
            ADManager.getInstance().onADTJ(adParam, 0, 0);
        }

	}

	@Override
	public void closeIntersitial(final ADParam adParam) {
		// Does nothing when no dialog is stored for this id, for example after its close button
		// already dismissed it.
		Dialog d = mPlaqueDialogMap.get(adParam.getId());
		if (d != null) {
			d.dismiss();
			adParam.setStatusClosed();
			mPlaqueDialogMap.remove(adParam.getId());
		}
	}

	// -------- for Banner
	@Override
	public void loadBanner(ADParam adParam) {
        Log.i(TAG, "loadBanner adParam.getId:" + adParam.getId());
        // No ad is requested here: the first call only adds a full-screen container to the
        // activity, and each call marks the param loaded at once.
        if (mBannerAdContainer == null) {
            mBannerAdContainer = new FrameLayout(mActivity);
            mActivity.addContentView(mBannerAdContainer,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        adParam.setStatusLoadSuccess();
	}


	@Override
	public void openBanner(final ADParam adParam) {
        Log.i(TAG, "openBanner adParam.getId:" + adParam.getId());
        canOpenbanner = true;
        String appId = mAppid;
        String adcode = adParam.getCode();
        // The view is made with the first param's app id, code and ADParam; later calls reuse it
        // and only pass a new listener to loadInProcess.
        if (mBannerAdview == null) {
            mBannerAdview = new NativeBannerView(mActivity, appId, adcode, adParam, mBannerAdContainer);
        }
        mBannerAdview.loadInProcess(new NativeBannerView.BannerADListener() {
            @Override
            public void onADLoaded(NativeBannerView mNativeBannerView)
            {
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                // The load is counted even when the param was closed while loading, but the banner
                // is then not shown.
                if (adParam.getStatus() == ADParam.ADItemStaus_Closed) {
                    return;
                }
                openNativeBanner(adParam);
            }

            @Override
            public void onADError(NativeBannerView mNativeBannerView, int code, String errorMsg)
            {
                Log.i(TAG, String.format("NativeBanner onADError, error code: %d, error msg: %s", code, errorMsg));
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                adParam.openFail();
            }

            @Override
            public void onADPresent(NativeBannerView mNativeBannerView)
            {
                Log.i(TAG, "NativeBanner:onADPresent");
                ADManager.getInstance().onADTJ(adParam, 1, 1);
                adParam.openSuccess();
            }

            @Override
            public void onADClosed(NativeBannerView mNativeBannerView)
            {
				Log.i(TAG, "NativeBanner:onADClosed");
                adParam.setStatusClosed();
            }

            @Override
            public void onADClicked(NativeBannerView mNativeBannerView)
            {
				Log.i(TAG, "NativeBanner:onADClicked");
                ADManager.getInstance().onADTJ(adParam, 2, 1);
                adParam.onClicked();
            }
        });
	}

	private void openNativeBanner(ADParam adParam) {
        // Needs loadBanner to have made the container and openBanner to have made the view and set
        // canOpenbanner; otherwise the open fails.
        if (mBannerAdContainer != null && mBannerAdview != null && canOpenbanner) {
            setBannerLayoutParam(adParam);
            // Clearing the container first detaches the banner if it was there, so it is added
            // back; a banner held by another parent is not added.
            mBannerAdContainer.removeAllViews();
            if (mBannerAdview.getParent() == null) {
                mBannerAdContainer.addView(mBannerAdview);
            }
            mBannerAdview.showAD();
        } else {
            adParam.openFail();
            ADManager.getInstance().onADTJ(adParam, 0, 0);
        }
    }
	private void setBannerLayoutParam(ADParam adParam) {

        // The cast holds because addContentView gave the container FrameLayout params.
        FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) mBannerAdContainer.getLayoutParams();
        // x and y come from the param's values: an empty string means -1, and a non-numeric value
        // throws NumberFormatException.
        int x = -1;
        String xString = adParam.getValue("x");
        if (xString.length() > 0) {
            x = Integer.parseInt(xString);
        }

        int y = -1;
        String yString = adParam.getValue("y");
        if (yString.length() > 0) {
            y = Integer.parseInt(yString);
        }

        // Right and bottom margins are -1. Gravity follows the missing coordinates, with y checked
        // last: no x gives CENTER_HORIZONTAL, no y gives BOTTOM, and with neither given the second
        // assignment leaves BOTTOM.
        bannerParams.setMargins(x, y, -1, -1);
        if (x == -1) {
            bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        if (y == -1) {
            bannerParams.gravity = Gravity.BOTTOM;
        }
        Log.d(TAG, " x==" + x + "  y==" + y);
        mBannerAdContainer.setLayoutParams(bannerParams);
    }


	@Override
	public void closeBanner(ADParam adParam) {
		// Stops the banner view and empties the container but keeps both objects, so a later
		// openBanner reuses the same view.
		mBannerAdview.cancleAD();
		mBannerAdview.destroyDrawingCache();
		mBannerAdContainer.removeAllViews();
	}
	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
	}


	// -------- for Video
	@Override
	public void loadVideo(ADParam adParam) {
	}

	/**
	 * Video and offer-wall calls are accepted and do nothing.
	 */
	@Override
	public void openVideo(ADParam adParam) {
	}
	@Override
	public void closeVideo(ADParam adParam) {
	}

    // -------- for OfferWall
    @Override
    public void loadOfferWall(ADParam adParam) {
    }

    @Override
    public void openOfferWall(ADParam adParam) {
    }


}
