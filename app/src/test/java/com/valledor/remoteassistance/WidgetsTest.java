/*
 * Tests the app's UI pieces inside a MainActivity under Robolectric: the status dialog, the
 * loading cover, toasts, RingProgressView drawing and spinning, and the AssistanceAnimView loop.
 * Overlay permission is granted in setUp so the activity does not ask for it. The drawing tests
 * use native graphics, render views into ARGB_8888 bitmaps and read single pixels. The animation
 * tests pause the Choreographer and advance the main looper in 16 ms steps, then read alpha and
 * scale through frame().
 */
package com.valledor.remoteassistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valledor.assistance.view.LoadingViewUtil;
import com.valledor.remoteassistance.utils.ToastUtils;
import com.valledor.uiwidgets.view.AssistanceAnimView;
import com.valledor.uiwidgets.view.RingProgressView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void statusDialogShowsIdDetailsProgressAndEndRunsActionThenDismisses() {
        // A one-element array, so the lambda can record that the end action ran.
        boolean[] ended = {false};
        RemoteAssistanceStatusDialog dialog = new RemoteAssistanceStatusDialog(activity, () -> ended[0] = true);
        dialog.setId(42);
        dialog.setDetails(R.string.wait_for_staff_to_access);
        dialog.setProgressBarVisibility(View.GONE);
        dialog.show();
        assertEquals(activity.getString(R.string.id_is, 42), ((TextView) dialog.findViewById(R.id.tv_id)).getText().toString());
        assertEquals(activity.getString(R.string.wait_for_staff_to_access),
                ((TextView) dialog.findViewById(R.id.tv_details)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());

        // End runs the action and then dismisses the dialog.
        dialog.findViewById(R.id.btn_end).performClick();
        assertTrue(ended[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingPutsOneCoverWithItsTextAndHideRemovesIt() {
        LoadingViewUtil.showLoading(activity, true, "Wait");
        // A second call with text reuses the one cover and shows the newer text.
        LoadingViewUtil.showLoading(activity, true, "Still waiting");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int covers = 0;
        // Counts direct children of the content view that carry the cover id.
        for (int i = 0; i < content.getChildCount(); i++) {
            covers += content.getChildAt(i).getId() == R.id.cover_root ? 1 : 0;
        }
        assertEquals(1, covers);
        assertEquals("Still waiting", ((TextView) content.findViewById(R.id.tv_details)).getText().toString());
        assertTrue(LoadingViewUtil.isLoading(activity));

        // Called without text, the cover hides its details line.
        LoadingViewUtil.showLoading(activity, true);
        assertEquals(View.GONE, content.findViewById(R.id.tv_details).getVisibility());
        LoadingViewUtil.hideLoading(activity);
        assertFalse(LoadingViewUtil.isLoading(activity));
    }

    @Test
    public void toastShowsTheText() {
        ToastUtils.show("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ringDrawsFaintRingAndArcOnlyWhileRunning() {
        RingProgressView ring = new RingProgressView(activity);
        // layout gives the view its 100x100 size without a parent; drawn needs a non-zero size for
        // the bitmap.
        ring.layout(0, 0, 100, 100);
        ring.setRingProgressRunning(false);
        // Near the bottom edge the stopped ring draws its faint stroke with alpha 40, while the
        // centre stays empty.
        int faint = pixel(ring, 50, 96);
        assertEquals(40, Color.alpha(faint));
        assertEquals(0, Color.alpha(pixel(ring, 50, 50)));

        ring.setRingProgressRunning(true);
        // While running, the arc at the right edge is more opaque than the faint ring.
        assertTrue(Color.alpha(pixel(ring, 96, 50)) > Color.alpha(faint));

        // setRingColor colours the arc; the hex string is the failure message.
        ring.setRingColor(Color.BLUE);
        int arc = pixel(ring, 96, 50);
        assertTrue(Integer.toHexString(arc), Color.blue(arc) > Color.green(arc));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ringSpinsAgainWhenShownAfterGoneAndWhenAttachedAgain() {
        // With the Choreographer paused, frames run only as main-looper time is advanced by the
        // helpers below.
        ShadowChoreographer.setPaused(true);
        RingProgressView ring = new RingProgressView(activity);
        ring.layout(0, 0, 100, 100);
        // Going GONE and then VISIBLE again must leave the ring turning.
        ring.setVisibility(View.GONE);
        ring.setVisibility(View.VISIBLE);
        assertTurns(ring);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Attaching, detaching and attaching again must also leave it turning.
        content.addView(ring, 100, 100);
        content.removeView(ring);
        content.addView(ring, 100, 100);
        assertTurns(ring);
    }

    /**
     * The loop is left dots (0.7 s), the outer circle's pulse (1.55 s), right dots, then again.
     */
    @Test
    public void assistanceLoopRunsOnceAtATimeAndStopsWhileGone() {
        ShadowChoreographer.setPaused(true);
        AssistanceAnimView view = activity.findViewById(R.id.assistance_anim_view);
        view.setAssistanceAnimating(true);
        // One second lands in the pulse phase, which runs from 0.7 s to 2.25 s, so the left dots
        // hold still. A second start that restarted the loop would move them again within the next
        // 150 ms, reaching 1.15 s.
        idleFor(1000);
        String leftDotsLit = frame().substring(0, frame().indexOf('|'));
        view.setAssistanceAnimating(true);
        idleFor(150);
        assertTrue(frame(), frame().startsWith(leftDotsLit));

        // Once the view is gone, 4 s more of frames must leave every alpha and the scale
        // unchanged.
        view.setVisibility(View.GONE);
        idleFor(200);
        String hidden = frame();
        idleFor(4000);
        assertEquals(hidden, frame());

        view.setVisibility(View.VISIBLE);
        // Visible again, the loop moves within a second.
        idleFor(1000);
        assertNotEquals(hidden, frame());
    }

    @Test
    public void assistanceLoopGoesOnAfterTheViewIsAttachedAgain() {
        ShadowChoreographer.setPaused(true);
        AssistanceAnimView view = activity.findViewById(R.id.assistance_anim_view);
        ViewGroup parent = (ViewGroup) view.getParent();
        // Detaches and reattaches the view before the loop is started.
        parent.removeView(view);
        parent.addView(view);
        view.setAssistanceAnimating(true);
        idleFor(1000);
        // At 1 s the loop is in the outer circle's pulse, so its alpha is above zero; frame()
        // serves as the failure message.
        assertTrue(frame(), activity.findViewById(R.id.circle_outer).getAlpha() > 0);
    }

    private static int pixel(View view, int x, int y) {
        return drawn(view).getPixel(x, y);
    }

    private static Bitmap drawn(View view) {
        // The bitmap takes the view's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertTurns(View ring) {
        Bitmap before = drawn(ring);
        // Renders before and after 625 ms of frames; any turn of the ring changes the pixels.
        idleFor(625);
        assertFalse(before.sameAs(drawn(ring)));
    }

    /**
     * Frame by frame, as each frame's callbacks post the next one.
     */
    private static void idleFor(long millis) {
        // Rounds up to whole 16 ms frames: 1000 ms runs 63 steps, 1008 ms, and 625 ms runs 40
        // steps, 640 ms.
        for (long passed = 0; passed < millis; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * The left dots' alphas, then after a bar the right dots' and the outer circle's.
     */
    private String frame() {
        StringBuilder frame = new StringBuilder();
        for (int id : new int[]{R.id.dots_left, R.id.dots_right}) {
            ViewGroup dots = activity.findViewById(id);
            for (int i = 0; i < dots.getChildCount(); i++) {
                // Each dot's alpha, followed by a space.
                frame.append(dots.getChildAt(i).getAlpha()).append(' ');
            }
            frame.append('|');
        }
        View circle = activity.findViewById(R.id.circle_outer);
        return frame.append(circle.getAlpha()).append(' ').append(circle.getScaleX()).toString();
    }
}
