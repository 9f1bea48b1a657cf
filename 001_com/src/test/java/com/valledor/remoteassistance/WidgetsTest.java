package com.valledor.remoteassistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valledor.assistance.view.LoadingViewUtil;
import com.valledor.remoteassistance.utils.ToastUtils;
import com.valledor.uiwidgets.view.RingProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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

        dialog.findViewById(R.id.btn_end).performClick();
        assertTrue(ended[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingPutsOneCoverWithItsTextAndHideRemovesIt() {
        LoadingViewUtil.showLoading(activity, true, "Wait");
        LoadingViewUtil.showLoading(activity, true, "Still waiting");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int covers = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            covers += content.getChildAt(i).getId() == R.id.cover_root ? 1 : 0;
        }
        assertEquals(1, covers);
        assertEquals("Still waiting", ((TextView) content.findViewById(R.id.tv_details)).getText().toString());
        assertTrue(LoadingViewUtil.isLoading(activity));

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
        ring.layout(0, 0, 100, 100);
        ring.setRingProgressRunning(false);
        int faint = pixel(ring, 50, 96);
        assertEquals(40, Color.alpha(faint));
        assertEquals(0, Color.alpha(pixel(ring, 50, 50)));

        ring.setRingProgressRunning(true);
        assertTrue(Color.alpha(pixel(ring, 96, 50)) > Color.alpha(faint));
    }

    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
