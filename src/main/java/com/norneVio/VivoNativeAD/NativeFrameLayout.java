/*
 * Frame layout that remembers where the user last lifted a finger, in raw screen coordinates.
 * dispatchTouchEvent records the point on each ACTION_UP before normal dispatch, and getPoint
 * hands it to callers.
 */
package com.norneVio.VivoNativeAD;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NativeFrameLayout extends FrameLayout {
    private Point point;
    private int mRawX;
    private int mRawY;

    public NativeFrameLayout(@NonNull Context context) {
        super(context);
    }

    public NativeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NativeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the final lift of a gesture matches; ACTION_POINTER_UP and moves are ignored. A new
        // Point is made each time, so one handed out earlier keeps its values.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mRawX = (int) ev.getRawX();
            mRawY = (int) ev.getRawY();
            point = new Point();
            point.set(mRawX, mRawY);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Null until the first ACTION_UP reaches this layout.
     */
    public Point getPoint() {
        return point;
    }
}
