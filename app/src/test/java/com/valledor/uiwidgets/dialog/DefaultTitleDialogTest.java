/*
 * Checks DefaultTitleDialog as built by its builder on a MainActivity: the builder texts land in
 * the title, content and button views; a confirm or cancel listener takes the click in place of
 * dismissal, while a button without one dismisses; the cancel button can be hidden and the warning
 * flag recolours confirm. Listener calls are written to events in order and compared as a whole
 * list.
 */
package com.valledor.uiwidgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valledor.remoteassistance.MainActivity;
import com.valledor.uiwidgets.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DefaultTitleDialogTest {
    private Activity activity;
    /**
     * JUnit makes a new test instance per test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsBuilderTextsAndConfirmListenerTakesTheClick() {
        DefaultTitleDialog dialog = DefaultTitleDialog.builder().title("Title").content("Content")
                .confirmText("Yes").cancelText("No")
                .confirmClickListener((v, d) -> events.add("confirm"))
                .build(activity);
        dialog.show();
        assertEquals("Title", text(dialog, R.id.tv_title));
        assertEquals("Content", text(dialog, R.id.tv_content));
        assertEquals("Yes", text(dialog, R.id.tv_confirm));
        assertEquals("No", text(dialog, R.id.tv_cancel));

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of("confirm"), events);
        // With its own listener set, the confirm click leaves the dialog open.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        // The cancel button has no listener here, so its click dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelListenerTakesTheClickAndConfirmWithoutListenerDismisses() {
        DefaultTitleDialog dialog = DefaultTitleDialog.builder()
                .cancelClickListener((v, d) -> events.add("cancel"))
                .build(activity);
        dialog.show();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(List.of("cancel"), events);
        // The cancel listener takes the click, so the dialog stays open.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelCanBeHiddenAndWarningTurnsConfirmRed() {
        DefaultTitleDialog normal = DefaultTitleDialog.builder().build(activity);
        DefaultTitleDialog warning = DefaultTitleDialog.builder().isWarning(true).cancelButtonState(View.GONE).build(activity);
        assertEquals(View.VISIBLE, normal.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, warning.findViewById(R.id.tv_cancel).getVisibility());
        // Without the warning flag, confirm uses font_color_317827; with it, font_color_FF0000.
        assertEquals(activity.getColor(R.color.font_color_317827), ((TextView) normal.findViewById(R.id.tv_confirm)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.font_color_FF0000), ((TextView) warning.findViewById(R.id.tv_confirm)).getCurrentTextColor());
    }

    @Test
    public void showAndCrowdOutDismissReachTheirListeners() {
        DefaultTitleDialog dialog = DefaultTitleDialog.builder().build(activity);
        dialog.setOnShowListener(() -> events.add("show"));
        // The dismiss listener gets the flag given to dismiss, here true, so the expected entry is
        // "dismiss true".
        dialog.setOnDismissListener((boolean isCrowdOut) -> events.add("dismiss " + isCrowdOut));
        dialog.show();
        dialog.dismiss(true);
        // Runs anything show or dismiss posted to the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show", "dismiss true"), events);
    }

    private static String text(DefaultTitleDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
