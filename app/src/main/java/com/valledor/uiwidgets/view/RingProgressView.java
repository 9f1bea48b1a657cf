package com.valledor.uiwidgets.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.graphics.ColorUtils;

import com.valledor.uiwidgets.R;

/**
 * 进度环视图
 */
public class RingProgressView extends View {

    /**
     * One full 360-degree turn of the progress arc, repeated without end at a constant speed.
     */
    private static final long RING_ANIM_DURATION = 2500;
    private static final int DEFAULT_RING_STROKE_WIDTH = 8; // in dp
    /**
     * Alpha out of 255 for the faint background ring made from ringColor.
     */
    private static final int LIGHT_COLOR_ALPHA = 40;

    private Paint bgRingPaint;
    private Paint rotationRingPaint;

    private ValueAnimator ringAnimator;

    private int ringColor = 0xFF317827;
    private float ringStrokeWidth;
    private float ringRotation;

    private boolean progressVisible;

    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Default stroke is 8 dp turned into pixels, for example 24 px at density 3.0.
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView, defStyleAttr, 0);
        ringColor = a.getColor(R.styleable.RingProgressView_ringColor, ringColor);
        ringStrokeWidth = a.getDimensionPixelSize(R.styleable.RingProgressView_ringStrokeWidth,
                (int) (density * DEFAULT_RING_STROKE_WIDTH));
        a.recycle();

        bgRingPaint = new TextPaint();
        bgRingPaint.setAntiAlias(true);
        bgRingPaint.setStrokeWidth(ringStrokeWidth);
        bgRingPaint.setStyle(Paint.Style.STROKE);

        rotationRingPaint = new TextPaint();
        rotationRingPaint.setAntiAlias(true);
        rotationRingPaint.setStrokeWidth(ringStrokeWidth);
        rotationRingPaint.setStyle(Paint.Style.STROKE);
        rotationRingPaint.setStrokeCap(Paint.Cap.ROUND);
        setRingColor(ringColor);

        initRingAnimation();
        // The view starts spinning as soon as it is constructed; AssistanceAnimView stops it in
        // its own init.
        setRingProgressRunning(true);
    }

    private void initRingAnimation() {
        ringAnimator = ValueAnimator.ofFloat(0, 360);
        ringAnimator.setDuration(RING_ANIM_DURATION);
        ringAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ringAnimator.setRepeatMode(ValueAnimator.RESTART);
        ringAnimator.setInterpolator(new LinearInterpolator());
        ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Handle rotation progress
                ringRotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Only the background paint gets the color here; the arc takes it through the sweep gradient,
     * which is dropped here and rebuilt from ringColor on the next draw.
     */
    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        int bgColor = ColorUtils.setAlphaComponent(ringColor, LIGHT_COLOR_ALPHA); // 淡色
        bgRingPaint.setColor(bgColor);
        rotationRingPaint.setShader(null);
        invalidate();
    }

    public void setRingStrokeWidth(float ringStrokeWidth) {
        this.ringStrokeWidth = ringStrokeWidth;
        bgRingPaint.setStrokeWidth(ringStrokeWidth);
        rotationRingPaint.setStrokeWidth(this.ringStrokeWidth);
        invalidate();
    }

    /**
     * A paused animator is resumed so the ring keeps its angle; start() runs only when the
     * animator is neither paused nor running.
     */
    public void setRingProgressRunning(boolean running) {
        if (running) {
            progressVisible = true;
            if (ringAnimator.isPaused()) {
                ringAnimator.resume();
            } else if (!ringAnimator.isRunning()) {
                ringAnimator.start();
            }
        } else {
            progressVisible = false;
            ringAnimator.cancel();
        }
        invalidate();
    }

    /**
     * Drops the gradient so it is rebuilt around the new centre on the next draw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rotationRingPaint.setShader(null);
    }

    /**
     * onDetachedFromWindow cancels the animator and removes its update listener, so each attach
     * builds a new one, spinning again if the ring was running.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ringAnimator.cancel();
        initRingAnimation();
        setRingProgressRunning(progressVisible);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ringAnimator.cancel();
        ringAnimator.removeAllListeners();
        ringAnimator.removeAllUpdateListeners();
    }

    /**
     * Stopping is tied to progressVisible, so a ring that is already stopped is not restarted by
     * becoming visible again. A ring cancelled by GONE starts over when it is visible again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (progressVisible) {
            if (visibility == View.VISIBLE) {
                setRingProgressRunning(true);
            } else if (visibility == View.INVISIBLE) {
                ringAnimator.pause();
            } else {
                ringAnimator.cancel();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawRings(canvas);
    }

    /**
     * The radius is half the shorter side minus half the stroke, so the stroke stays inside the
     * view. A 200x300 view with an 8 px stroke gives radius 96.
     */
    private void drawRings(Canvas canvas) {
        // Ring radius: half the shorter side, inset by half the stroke width
        int width = getWidth();
        int height = getHeight();
        int minLength = Math.min(width, height);

        final float centerX = width / 2.0F;
        final float centerY = height / 2.0F;
        final float radius = (minLength / 2.0F) - ringStrokeWidth / 2;

        // Draw background ring
        canvas.drawCircle(centerX, centerY, radius, bgRingPaint);

        // Draw rotation ring
        if (progressVisible) {
            // Ensure gradient color exist
            setupRingGradient(centerX, centerY);

            // The rotation is only for the arc; save and restore keep it from affecting anything
            // drawn afterwards.
            canvas.save();
            canvas.rotate(ringRotation, centerX, centerY);
            float leftX = centerX - radius;
            float topY = centerY - radius;
            float rightX = centerX + radius;
            float bottomY = centerY + radius;
            // Draw a quarter arc with the gradient paint
            canvas.drawArc(leftX, topY, rightX, bottomY, -90, 90, false, rotationRingPaint);
            canvas.restore();
        }
    }

    /**
     * Built once and cached on the paint until the size or the colour changes. The colours go
     * from ringColor at 0 to transparent at 0.75 of the sweep and back to ringColor at 1.0, so
     * within the arc (-90 to 0 degrees, the last quarter of the sweep) the colour rises from
     * transparent to solid.
     */
    private void setupRingGradient(float centerX, float centerY) {
        if (rotationRingPaint.getShader() == null) {
            int[] colors = new int[3];
            colors[0] = ringColor;
            colors[1] = ColorUtils.setAlphaComponent(ringColor, 0);
            colors[2] = ringColor;
            float[] positions = new float[]{0.0f, 0.75f, 1.0f};
            SweepGradient gradient = new SweepGradient(centerX, centerY, colors, positions);
            rotationRingPaint.setShader(gradient);
        }
    }
}
