/*
 * Shows a picture from a URL in an ImageView. The fetch goes through NormalLoadPictrue, which
 * decodes on a worker thread and calls back on the main thread; there the bitmap is set before the
 * caller hears success, and on failure the view is left as it was.
 */
package com.norneVio.VivoUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norneVio.utils.NormalLoadPictrue;

/**
 * An ImageView that shows a picture fetched from a URL.
 */
public class NativeImageView extends ImageView {

    public interface SetImgCallBack {
        void success();

        void failed();
    }

    public NativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new loader is made each call, so when two loads overlap, the one delivered last decides
     * the picture; callBack is called without a null check and must be given.
     */
    public void setImageURL(String url, final SetImgCallBack callBack) {
        new NormalLoadPictrue(getContext()).getPicture(url, new NormalLoadPictrue.PicLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                setImageBitmap(bitmap);
                callBack.success();
            }

            @Override
            public void onFail() {
                callBack.failed();
            }
        });
    }
}
