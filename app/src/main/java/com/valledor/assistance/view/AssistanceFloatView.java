/*
 * Floating overlay button that shows a time value and fades to 40% opacity one second after the
 * last touch, coming back to full opacity when pressed. FloatRootView supplies dragging and edge
 * snapping. This class adds the fade timing and the tap action, which either launches a chosen
 * activity or calls stopService on the service binder.
 */
package com.valledor.assistance.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valledor.assistance.R;
import com.valledor.assistance.service.RemoteAssistanceService;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class AssistanceFloatView extends FloatRootView {
    private static final float ASSIST_TOUCH_VIEW_ALPHA_RATE = 0.4f;
    private static final long ANIMATION_ALPHA_DELAY = 1000;
    private static final long ANIMATION_ALPHA_DURATION = 250;
    private final TextView tvTime;
    private final SimpleDateFormat formatter;
    private ImageView ivIcon;
    private final RemoteAssistanceService.RemoteAssistanceBinder binder;

    private Class<?> singleTapUpClass = null;

    public AssistanceFloatView(Context context, WindowManager.LayoutParams layoutParams, RemoteAssistanceService.RemoteAssistanceBinder binder) {
        super(context, layoutParams);
        // The base constructor has already created the view as GONE, so show() is still needed.
        // animationAlphaRunnable is set by this point because field initializers run before the
        // constructor body.
        mContentView.postDelayed(animationAlphaRunnable, ANIMATION_ALPHA_DELAY);
        tvTime = mContentView.findViewById(R.id.tv_time);
        formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        // Formatting in GMT makes the millisecond value read as an elapsed duration: 3725000 ms
        // shows as 01:02:05, and 24 hours or more wraps back to 00.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        tvTime.setText(formatter.format(0L));

        this.binder = binder;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (singleTapUpClass != null) {
            // NEW_TASK is needed when starting an activity from a context that is not an Activity.
            mContext.startActivity(new Intent(mContext, singleTapUpClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            binder.stopService();
        }
        return true;
    }

    @Override
    protected View layout(Context context) {
        return View.inflate(context, R.layout.assistance_float_view, null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // super.onTouch runs the gesture detector, and so onDown, first; on release the pending
        // fade is replaced so the one-second countdown restarts from the last touch.
        boolean result = super.onTouch(v, event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mContentView.removeCallbacks(animationAlphaRunnable);
            mContentView.postDelayed(animationAlphaRunnable, ANIMATION_ALPHA_DELAY);
        }
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mContentView.removeCallbacks(animationAlphaRunnable);
        // Animating from 1 to 1 returns the view to full opacity.
        ObjectAnimator.ofFloat(mContentView, "alpha", 1, 1).setDuration(ANIMATION_ALPHA_DURATION).start();
        return super.onDown(e);
    }

    public void setTime(long millis) {
        tvTime.setText(formatter.format(millis));
    }

    public void setSingleTapUpIntent(String className) {
        // A repeated name returns early with no lookup or icon reset. If the name can't be
        // resolved, the exception is printed and the previous class, if any, stays in effect.
        if(singleTapUpClass != null && singleTapUpClass.getName().equals(className)) {
            return;
        }
        try {
            singleTapUpClass = Class.forName(className);
            if (singleTapUpClass != null) {
                if(ivIcon == null) {
                    ivIcon = mContentView.findViewById(R.id.iv_float_icon);
                }
                ivIcon.setImageResource(R.drawable.ic_remote_assistance);
                ivIcon.setBackground(null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single shared instance lets removeCallbacks find and drop the pending post.
     */
    private final Runnable animationAlphaRunnable = this::animationAlpha;

    private void animationAlpha() {
        ObjectAnimator.ofFloat(mContentView, "alpha", 1, ASSIST_TOUCH_VIEW_ALPHA_RATE).setDuration(ANIMATION_ALPHA_DURATION).start();
    }
}
