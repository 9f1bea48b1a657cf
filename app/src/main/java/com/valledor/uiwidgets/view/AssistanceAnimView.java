/*
 * Shows a two-line label, a progress text revealed from left to right, a ring progress and, while
 * assisting, a looping animation of two dot rows and a pulsing outer circle. The constructor
 * inflates the layout, reads the two label strings from attributes, enlarges the circles and ring
 * for large font scales, sets each dot's resting alpha and builds three animator sets that start
 * each other in a loop. setAssistanceAnimating switches between the idle ring and the loop and
 * stores the state in animating. setVisibility and window attach read that state to pause, cancel,
 * resume or rebuild the loop.
 */
package com.valledor.uiwidgets.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valledor.uiwidgets.R;

import java.util.Iterator;

/**
 * 辅助动画视图，包含文本、进度、进度环和动画圆圈。
 */
public class AssistanceAnimView extends FrameLayout {

    /**
     * Peak alpha the outer circle fades up to during each pulse.
     */
    private static final float OUTER_CIRCLE_ALPHA = 0.1f;

    /**
     * Fractions of the parent's height, used as ConstraintLayout percent heights and raised by
     * adjustLayoutByFontScale for large fonts.
     */
    private static final float DEF_INNER_CIRCLE_HEIGHT_PERCENT = 0.466f;
    private static final float DEF_OUTER_CIRCLE_HEIGHT_PERCENT = 0.717f;
    private static final float DEF_RING_PROGRESS_HEIGHT_PERCENT = 0.675f;

    /**
     * Durations below are in milliseconds.
     */
    private static final long CIRCLE_SCALE_ANIM_DURATION = 1500;
    @SuppressWarnings("FieldCanBeLocal")
    private static final long CIRCLE_ALPHA_ANIM_DURATION = 375;
    private static final long DOT_ANIM_DURATION = 200;
    private static final long PROGRESS_TEXT_ANIM_DURATION = 1000;

    private View innerCircle;
    private View outerCircle;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView tvLine1;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView tvLine2;
    private TextView tvProgress;
    private RingProgressView ringProgressView;
    private ViewGroup leftDotsContainer;
    private ViewGroup rightDotsContainer;

    /**
     * Target alpha per dot, indexed by child position in its container; built by initDotAlphas and
     * read when the dot animators are created.
     */
    private float[] leftDotAlphas;
    private float[] rightDotAlphas;
    private AnimatorSet leftDotsAnimSet;
    private AnimatorSet rightDotsAnimSet;
    private AnimatorSet circleAnimSet;

    /**
     * Requested assistance state, kept so that visibility changes and re-attachment can restore
     * the loop.
     */
    private boolean animating;
    /**
     * True while cancelAllAnimations runs: a cancelled set still calls its end listener, which
     * then does not start the next set.
     */
    private boolean cancelling;

    public AssistanceAnimView(Context context) {
        this(context, null);
    }

    public AssistanceAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssistanceAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.assistance_anim_view, this, true);
        innerCircle = view.findViewById(R.id.circle);
        outerCircle = view.findViewById(R.id.circle_outer);
        tvLine1 = view.findViewById(R.id.tv_line_1);
        tvLine2 = view.findViewById(R.id.tv_line_2);
        tvProgress = view.findViewById(R.id.tv_progress);
        ringProgressView = view.findViewById(R.id.ring_progress_view);
        leftDotsContainer = view.findViewById(R.id.dots_left);
        rightDotsContainer = view.findViewById(R.id.dots_right);

        // A missing attribute gives null here, which the TextView shows as empty text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AssistanceAnimView, defStyleAttr, 0);
        String textLine1 = ta.getString(R.styleable.AssistanceAnimView_textLine1);
        String textLine2 = ta.getString(R.styleable.AssistanceAnimView_textLine2);
        ta.recycle();

        setTextLine1(textLine1);
        setTextLine1Visible(false);
        setTextLine2(textLine2);
        adjustLayoutByFontScale();

        // Must run before initAnimations, because createDotAnimators reads leftDotAlphas and
        // rightDotAlphas.
        initDots();
        initAnimations();

        // Dots and outer circle start fully transparent without animation, so nothing flashes
        // before the loop runs.
        resetCircle(false);
        resetAllDots(false);
        // Starts idle: ring shown, outer circle gone and the loop not started, because animating
        // is false.
        setAssistanceAnimating(false);
        setRingProgressAnimating(false);
    }

    private void adjustLayoutByFontScale() {
        // Reads the system font scale, defaulting to 1.0. For example, 1.2 gives an adjust of
        // 0.05, so the inner circle grows from 0.466 to 0.516 of the height; 1.3 or more adds 0.1.
        float fontScale = Settings.System.getFloat(getContext().getContentResolver(), Settings.System.FONT_SCALE, 1.0F);
        float adjust = 0F;
        if (fontScale >= 1.3F) {
            adjust = 0.1F;
        } else if (fontScale >= 1.15F) {
            adjust = 0.05F;
        }

        float innerHeightPercent = DEF_INNER_CIRCLE_HEIGHT_PERCENT + adjust;
        float outerHeightPercent = DEF_OUTER_CIRCLE_HEIGHT_PERCENT + adjust;
        float ringHeightPercent = DEF_RING_PROGRESS_HEIGHT_PERCENT + adjust;
        setConstraintHeightPercent(innerCircle, innerHeightPercent);
        setConstraintHeightPercent(outerCircle, outerHeightPercent);
        setConstraintHeightPercent(ringProgressView, ringHeightPercent);
    }

    private void setConstraintHeightPercent(View view, float matchConstraintPercentHeight) {
        ViewGroup.LayoutParams rawLp = view.getLayoutParams();
        // Does nothing when the child is not inside a ConstraintLayout, so the percent only
        // applies to that layout.
        if (!(rawLp instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rawLp;
        if (lp.matchConstraintPercentHeight != matchConstraintPercentHeight) {
            lp.matchConstraintPercentHeight = matchConstraintPercentHeight;
        }
    }

    private void initDots() {
        initDotAlphas(leftDotsContainer, true);
        initDotAlphas(rightDotsContainer, false);
    }

    private void initDotAlphas(ViewGroup container, boolean isLeft) {
        int count = container.getChildCount();
        final float startAlpha = 0.2f;
        final float endAlpha = 1.0f;
        // Spreads the alphas evenly from 0.2 to 1.0; with 5 dots the step is 0.2, giving 0.2, 0.4,
        // 0.6, 0.8, 1.0.
        float step = (endAlpha - startAlpha) / (count - 1);

        float[] result = new float[count];
        float alpha = startAlpha;
        int index;
        for (int i = 0; i < count; i++) {
            // Left dots get rising alpha from child 0; right dots are filled from the last child,
            // so with 5 dots the right container's child 4 gets 0.2 and child 0 gets 1.0.
            index = isLeft ? i : count - 1 - i;
            container.getChildAt(index).setAlpha(alpha);
            result[index] = alpha;
            alpha += step;
        }
        if (isLeft) {
            leftDotAlphas = result;
        } else {
            rightDotAlphas = result;
        }
    }

    /**
     * Builds an endless chain: left dots, then the circle pulse, then right dots, then everything
     * fades out and the left dots start again. Each set starts the next one from its end listener,
     * so these listeners carry the loop, unless the set was cancelled.
     */
    private void initAnimations() {
        leftDotsAnimSet = new AnimatorSet();
        leftDotsAnimSet.setStartDelay(100);
        leftDotsAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelling) {
                    circleAnimSet.start();
                }
            }

        });
        Animator[] leftDotsAnim = createDotAnimators(leftDotsContainer, leftDotAlphas);
        leftDotsAnimSet.playSequentially(leftDotsAnim);

        circleAnimSet = new AnimatorSet();
        circleAnimSet.setStartDelay(50);
        circleAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelling) {
                    rightDotsAnimSet.start();
                }
            }
        });
        Animator[] circleAnim = createCircleAnimators();
        circleAnimSet.playTogether(circleAnim);

        rightDotsAnimSet = new AnimatorSet();
        rightDotsAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // These fades run even during a cancel, since they sit outside the cancelling
                // check. They take 100 ms, the same as the left set's start delay.
                resetAllDots(true);
                resetCircle(true);
                if (!cancelling) {
                    leftDotsAnimSet.start();
                }
            }
        });
        Animator[] rightDotsAnim = createDotAnimators(rightDotsContainer, rightDotAlphas);
        rightDotsAnimSet.playSequentially(rightDotsAnim);
    }

    private Animator[] createCircleAnimators() {
        // Only the outer circle pulses: it fades from 0 to 0.1 in 375 ms while its scale goes 1.0,
        // 0.8, 1.0 over 1500 ms, so the set lasts 1500 ms after its 50 ms delay.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(outerCircle, View.ALPHA, 0.0f, OUTER_CIRCLE_ALPHA);
        alphaAnim.setDuration(CIRCLE_ALPHA_ANIM_DURATION);
        float[] keyframes = {1.0F, 0.8F, 1.0F};
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(outerCircle, View.SCALE_X, keyframes);
        scaleXAnim.setDuration(CIRCLE_SCALE_ANIM_DURATION);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(outerCircle, View.SCALE_Y, keyframes);
        scaleYAnim.setDuration(CIRCLE_SCALE_ANIM_DURATION);
        return new Animator[]{alphaAnim, scaleXAnim, scaleYAnim};
    }

    private Animator[] createDotAnimators(ViewGroup container, float[] dotAlphas) {
        int count = container.getChildCount();
        Animator[] animators = new Animator[count];
        for (int i = 0; i < count; i++) {
            // Children play in index order, so the left row lights its faintest dot first and the
            // right row its brightest first. Each dot fades from 0 to its own resting alpha in 200
            // ms.
            animators[i] = createDotAnimator(container.getChildAt(i), dotAlphas[i]);
        }
        return animators;
    }

    private Animator createDotAnimator(View view, float startAlpha) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, startAlpha);
        anim.setDuration(DOT_ANIM_DURATION);
        return anim;
    }

    private void resetAllDots(boolean animate) {
        resetDots(leftDotsContainer, animate);
        resetDots(rightDotsContainer, animate);
    }

    private void resetDots(ViewGroup container, boolean animate) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            if (animate) {
                // Fades each dot to 0 over 100 ms with the view's property animator, separate from
                // the dot animator sets.
                container.getChildAt(i).animate().alpha(0.0f).setDuration(100).start();
            } else {
                container.getChildAt(i).setAlpha(0.0f);
            }
        }
    }

    private void resetCircle(boolean animate) {
        if (animate) {
            outerCircle.animate()
                    .alpha(0.0f)
                    .setDuration(100)
                    .start();
        } else {
            outerCircle.setAlpha(0.0f);
        }
    }

    public void setTextLine1(String text) {
        tvLine1.setText(text);
    }

    public void setTextLine1(int resId) {
        tvLine1.setText(resId);
    }

    public void setTextLine1Visible(boolean visible) {
        if (visible) {
            tvLine1.setVisibility(VISIBLE);
        } else {
            tvLine1.setVisibility(GONE);
        }
    }

    public void setTextLine2(String text) {
        tvLine2.setText(text);
    }

    public void setTextLine2(int resId) {
        tvLine2.setText(resId);
    }

    public void setTextLine2Visible(boolean visible) {
        if (visible) {
            tvLine2.setVisibility(VISIBLE);
        } else {
            tvLine2.setVisibility(GONE);
        }
    }

    public void setProgressText(final String text) {
        // Changes the text only once any running reveal has finished, then reveals the new text.
        endProgressTextAnim(new Runnable() {
            @Override
            public void run() {
                tvProgress.setText(text);
                startProgressTextAnim();
            }
        });
    }

    public void setProgressText(final int resId) {
        endProgressTextAnim(new Runnable() {
            @Override
            public void run() {
                tvProgress.setText(resId);
                startProgressTextAnim();
            }
        });
    }

    public void setProgressTextVisible(boolean visible) {
        if (visible) {
            tvProgress.setVisibility(VISIBLE);
        } else {
            tvProgress.setVisibility(GONE);
        }
    }

    public void setRingProgressVisible(boolean visible) {
        if (visible) {
            ringProgressView.setVisibility(VISIBLE);
        } else {
            ringProgressView.setVisibility(GONE);
        }
    }

    public void setRingProgressAnimating(boolean animating) {
        ringProgressView.setRingProgressRunning(animating);
    }

    /**
     * 隐藏或显示外圈圆形
     */
    public void setOuterCircleVisible(boolean visible) {
        if (visible) {
            outerCircle.setVisibility(VISIBLE);
        } else {
            outerCircle.setVisibility(GONE);
        }
    }

    /**
     * Assisting swaps the ring for the outer circle; stopping brings back the ring and fades out
     * the dots.
     */
    public void setAssistanceAnimating(boolean animating) {
        if (animating) {
            setRingProgressVisible(false);
            setOuterCircleVisible(true);
        } else {
            setRingProgressVisible(true);
            setOuterCircleVisible(false);
            resetAllDots(true);
        }
        // The ring spin is stopped in both branches; setRingProgressAnimating(true) must be called
        // afterwards to spin it.
        setRingProgressAnimating(false);
        internalSetAssistanceAnimating(animating);
    }

    /**
     * Resumes the chain if any set is paused; otherwise, unless a set is already running, it
     * restarts from the left dots, for example after a cancel from GONE.
     */
    private void internalSetAssistanceAnimating(boolean animating) {
        // Stored before acting, so setVisibility and onAttachedToWindow later see the requested
        // state.
        this.animating = animating;
        if (animating) {
            if (isAnimationsPaused()) {
                resumeAllAnimations();
            } else if (!isAnimationsStarted()) {
                // isStarted is also true during a start delay, so a set still waiting to begin is
                // not started twice.
                leftDotsAnimSet.start();
            }
        } else {
            // Pausing keeps each set's position, so a later call with true resumes mid-chain
            // instead of restarting.
            pauseAllAnimations();
        }
    }

    private void endProgressTextAnim(final Runnable runnable) {
        Object tag = tvProgress.getTag();
        // The tag holds the reveal animator while it runs. end() jumps it to full width and its
        // end listener clears the tag. The new text then waits for a 50 ms property animation with
        // no property changes, whose end action runs the runnable.
        if (tag instanceof Animator) {
            ((Animator) tag).end();
            tvProgress.animate()
                    .withEndAction(runnable)
                    .setStartDelay(50)
                    .start();
        } else {
            // No reveal is running, so any pending delayed change is cancelled and the new text is
            // applied at once.
            tvProgress.animate().cancel();
            runnable.run();
        }
    }

    private void startProgressTextAnim() {
        // Hides the new text until the posted runnable sets up the clip, so it does not appear
        // fully before the reveal.
        tvProgress.setAlpha(0.0f);
        tvProgress.post(new Runnable() {
            @Override
            public void run() {
                tvProgress.setAlpha(1.0f);
                final Rect clip = new Rect();
                // Size is read when the posted runnable runs, not at call time.
                final int height = tvProgress.getHeight();
                ValueAnimator animator = ValueAnimator.ofInt(0, tvProgress.getWidth());
                animator.setDuration(PROGRESS_TEXT_ANIM_DURATION);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        // Widens the clip from 0 to the full width over 1000 ms, revealing the
                        // text from left to right.
                        clip.set(0, 0, value, height);
                        tvProgress.setClipBounds(clip);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvProgress.setTag(null);
                    }
                });
                animator.start();
                // Tagging the animator lets the next setProgressText find and end an unfinished
                // reveal.
                tvProgress.setTag(animator);
            }
        });
    }

    private boolean isAnimationsPaused() {
        return (circleAnimSet.isPaused() || leftDotsAnimSet.isPaused() || rightDotsAnimSet.isPaused());
    }

    private boolean isAnimationsStarted() {
        return (circleAnimSet.isStarted() || leftDotsAnimSet.isStarted() || rightDotsAnimSet.isStarted());
    }

    private void pauseAllAnimations() {
        circleAnimSet.pause();
        leftDotsAnimSet.pause();
        rightDotsAnimSet.pause();
    }

    private void resumeAllAnimations() {
        circleAnimSet.resume();
        leftDotsAnimSet.resume();
        rightDotsAnimSet.resume();
    }

    private void cancelAllAnimations() {
        cancelling = true;
        // cancel calls each set's end listener before it returns, so the cancelling flag covers
        // all three listener calls.
        circleAnimSet.cancel();
        leftDotsAnimSet.cancel();
        rightDotsAnimSet.cancel();
        cancelling = false;
    }

    /**
     * Cancels first while the flag is set, then strips listeners so that no end listener can
     * restart the chain after detach.
     */
    private void clearAnimations() {
        cancelAllAnimations();
        clearAnimationSet(circleAnimSet);
        clearAnimationSet(leftDotsAnimSet);
        clearAnimationSet(rightDotsAnimSet);
    }

    private void clearAnimationSet(AnimatorSet animatorSet) {
        animatorSet.removeAllListeners();
        Iterator<Animator> iterator = animatorSet.getChildAnimations().iterator();
        while (iterator.hasNext()) {
            // Listeners are also removed from every child animator that the set returns.
            iterator.next().removeAllListeners();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only acts while assisting. INVISIBLE pauses the loop so it can resume, while GONE
        // cancels it, and VISIBLE then restarts it from the left dots.
        if (animating) {
            if (visibility == View.VISIBLE) {
                internalSetAssistanceAnimating(true);
            } else if (visibility == View.INVISIBLE) {
                pauseAllAnimations();
            } else {
                cancelAllAnimations();
            }
        }
    }

    /**
     * clearAnimations removed the chain's listeners at detach, so a view attached again builds the
     * loop anew and, while assisting, starts it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the listeners added in init are still present, so the loop is not
        // rebuilt.
        if (leftDotsAnimSet.getListeners() == null) {
            initAnimations();
            internalSetAssistanceAnimating(animating);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after super so the view is already detached when the loop is stopped and its
        // listeners removed.
        clearAnimations();
    }
}
