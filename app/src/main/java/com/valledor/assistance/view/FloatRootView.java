/*
 * Base class for a draggable overlay window added through WindowManager. The constructor builds
 * the content view through the subclass's layout(), attaches it hidden, and routes its touches
 * through a GestureDetector. onDown records the finger and window positions, onScroll moves the
 * window by the finger's total offset, and ACTION_UP animates the window to the nearer side edge.
 * mX and mY mirror the layout params' position, and once dismiss has run, every show, hide and
 * update call does nothing.
 */
package com.valledor.assistance.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

public abstract class FloatRootView implements FloatView, GestureDetector.OnGestureListener, View.OnTouchListener {
    private static final long ANIMATION_MOVE_TO_EDGE_DURATION = 500;
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mLayoutParams;
    protected View mContentView;
    protected Context mContext;
    private GestureDetector mGestureDetector;
    private int paramY;
    private int lastX;
    private int paramX;
    private int lastY;
    private int mScreenWidth;
    private ValueAnimator mAnimator;
    private int mX;
    private int mY;

    private boolean isRemove = false;

    public FloatRootView(Context context) {
        this(context, null);
    }

    public FloatRootView(Context context, WindowManager.LayoutParams params) {
        mContext = context;
        if (params == null) {
            mLayoutParams = getDefaultParams();
        } else {
            mLayoutParams = params;
            mX = params.x;
            mY = params.y;
        }
        init();
    }

    private void init() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mGestureDetector = new GestureDetector(mContext, this);
        // layout() runs inside the base constructor, before subclass fields are initialized, so
        // implementations must use only the context argument.
        mContentView = layout(mContext);
        mContentView.setClickable(true);
        mContentView.setVisibility(View.GONE);
        mContentView.setOnTouchListener(this);
        mWindowManager.addView(mContentView, mLayoutParams);
    }

    protected abstract View layout(Context context);

    private void moveToEdge(View v) {
        // Skips the snap for a view that is not attached, because the updateX calls go through
        // updateViewLayout, which needs an attached view.
        if (mContentView.getRootView() == null || mContentView.getRootView().getParent() == null) {
            return;
        }
        int start = getX();
        int end;
        // Snaps to the side nearer the view's center. With a 1080 px screen and a 100 px view,
        // x=500 gives 1100 > 1080 and ends at 980, while x=480 gives 1060 and ends at 0.
        if (start * 2 + v.getWidth() > mScreenWidth) {
            end = mScreenWidth - v.getWidth();
        } else {
            end = 0;
        }
        mAnimator = ObjectAnimator.ofInt(start, end);
        mAnimator.addUpdateListener(animation -> updateX((Integer) animation.getAnimatedValue()));
        startEdgeAnimator();
    }

    private void startEdgeAnimator() {
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Runs on cancel as well as on completion, so a drag that interrupts the snap also
            // clears mAnimator.
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator.removeAllUpdateListeners();
                mAnimator.removeAllListeners();
                mAnimator = null;
            }
        });
        mAnimator.setDuration(ANIMATION_MOVE_TO_EDGE_DURATION).start();
    }

    private void cancelEdgeAnimator() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    private WindowManager.LayoutParams getDefaultParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O, overlays need TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key events keep going to the app beneath; not touch-modal, so touches
        // outside the view pass to other windows.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Top-left gravity makes x and y offsets from the screen's top-left corner, which
        // moveToEdge and onScroll rely on.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = mScreenWidth;
        params.y = 100;
        return params;
    }

    @Override
    public void show() {
        if (isRemove) {
            return;
        }
        mContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (isRemove) {
            return;
        }
        mContentView.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        if (isRemove) {
            return;
        }
        // Set before removal so that any later call, such as a frame from a running snap, becomes
        // a no-op instead of updating a removed view.
        isRemove = true;
        if (mContentView != null) {
            mWindowManager.removeView(mContentView);
        }
    }

    @Override
    public void updateXY(int x, int y) {
        if (isRemove) {
            return;
        }
        mLayoutParams.x = mX = x;
        mLayoutParams.y = mY = y;
        mWindowManager.updateViewLayout(mContentView, mLayoutParams);
    }

    @Override
    public void updateX(int x) {
        if (isRemove) {
            return;
        }
        mLayoutParams.x = mX = x;
        mWindowManager.updateViewLayout(mContentView, mLayoutParams);
    }

    @Override
    public void updateY(int y) {
        if (isRemove) {
            return;
        }
        mLayoutParams.y = mY = y;
        mWindowManager.updateViewLayout(mContentView, mLayoutParams);
    }

    @Override
    public int getX() {
        return mX;
    }

    @Override
    public int getY() {
        return mY;
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            moveToEdge(v);
        }
        // 捕获事件防止穿透
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Cancelling the snap first keeps it from pulling the window away from the finger during a
        // new drag.
        cancelEdgeAnimator();
        // Raw screen coordinates are used because the view moves with the window, so coordinates
        // relative to the view would shift during the drag.
        lastX = (int) e.getRawX();
        lastY = (int) e.getRawY();
        paramX = getX();
        paramY = getY();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The offset is measured from the down position rather than summed per event. For example,
        // a down at raw (300, 400) with the window at (0, 100), then the finger at (350, 420),
        // moves the window to (50, 120).
        int dx = (int) e2.getRawX() - lastX;
        int dy = (int) e2.getRawY() - lastY;
        updateXY(paramX + dx, paramY + dy);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
