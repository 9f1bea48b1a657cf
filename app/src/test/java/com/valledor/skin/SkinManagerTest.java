/*
 * Checks under Robolectric that a system switch to night mode makes the activity's resources
 * answer from the night skin package, and that a switch back restores the app's own values, with
 * SkinManager's current skin following each switch. setUp builds MainActivity once and keeps its
 * Resources, so every later read goes through that same object. Mode changes reach the app only
 * through setSystemUiMode. The casts to SkinResources rely on the activity's resources being of
 * that type.
 */
package com.valledor.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valledor.remoteassistance.MainActivity;
import com.valledor.remoteassistance.R;
import com.valledor.skin.internal.SkinResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {
    /**
     * Expected ARGB values of R.color.window_background from the app itself and from the night
     * skin.
     */
    private static final int DAY_WINDOW_BACKGROUND = 0xFFF5F5F5;
    private static final int NIGHT_WINDOW_BACKGROUND = 0xFF121212;

    private Application app;
    private Resources resources;

    /**
     * The night mode the Application saw at start stays in DisplayModeHelper and SkinManager until
     * the next Application's start, which finds the system in day mode and clears it.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so anything MainActivity checks during setup sees
        // the permission.
        ShadowSettings.setCanDrawOverlays(true);
        // Kept as one instance: the tests pass only if a skin switch changes what this existing
        // Resources returns, without rebuilding the activity.
        resources = Robolectric.buildActivity(MainActivity.class).setup().get().getResources();
    }

    @Test
    public void systemNightModeSwitchesTheActivityResourcesToTheNightSkinAndBack() {
        // A null current skin means no skin is applied and values come from the app.
        assertNull(SkinManager.getInstance().getCurrentSkin());
        assertEquals(DAY_WINDOW_BACKGROUND, resources.getColor(R.color.window_background));

        setSystemUiMode(Configuration.UI_MODE_NIGHT_YES);
        assertEquals("com.valledor.remoteassistance.skins.night", SkinManager.getInstance().getCurrentSkin().getPackageName());
        assertEquals(NIGHT_WINDOW_BACKGROUND, resources.getColor(R.color.window_background));

        setSystemUiMode(Configuration.UI_MODE_NIGHT_NO);
        assertNull(SkinManager.getInstance().getCurrentSkin());
        assertEquals(DAY_WINDOW_BACKGROUND, resources.getColor(R.color.window_background));
    }

    @Test
    @Config(qualifiers = "night")
    public void appStartedAtNightUsesTheNightSkin() {
        // The night qualifier makes the app start in night mode, so the skin is chosen at start
        // with no configuration change.
        assertEquals("com.valledor.remoteassistance.skins.night", SkinManager.getInstance().getCurrentSkin().getPackageName());
        assertEquals(NIGHT_WINDOW_BACKGROUND, resources.getColor(R.color.window_background));
    }

    @Test
    public void resourceTheSkinLacksComesFromTheApp() {
        setSystemUiMode(Configuration.UI_MODE_NIGHT_YES);
        // A string the night skin does not define still resolves, to the app's own text.
        assertEquals(app.getString(R.string.main_start_remote_assistance), resources.getString(R.string.main_start_remote_assistance));
        // ID_NULL is the answer for a resource the skin package does not have.
        assertEquals(SkinResources.ID_NULL,
                ((SkinResources) resources).getSkinResId(SkinManager.getInstance().getCurrentSkin(), R.drawable.toast_frame_style));
    }

    @Test
    public void switchingSkinsDropsTheOldMapping() {
        setSystemUiMode(Configuration.UI_MODE_NIGHT_YES);
        SkinResources skinResources = (SkinResources) resources;
        Skin night = SkinManager.getInstance().getCurrentSkin();
        // A skin built from the app's own package and resources, so its ids map onto themselves.
        Skin own = new Skin(app.getPackageName(), app.getResources());

        int nightId = skinResources.getSkinResId(night, R.color.window_background);
        assertNotEquals(SkinResources.ID_NULL, nightId);
        // Asked for the own skin, the lookup returns the app id unchanged.
        assertEquals(R.color.window_background, skinResources.getSkinResId(own, R.color.window_background));
        // After that lookup, asking for the night skin again gives the first answer, so a mapping
        // from one skin is not reused for another.
        assertEquals(nightId, skinResources.getSkinResId(night, R.color.window_background));
    }

    /**
     * Plays the system's part: the new configuration reaches the application's callbacks.
     */
    private void setSystemUiMode(int nightMode) {
        // A copy, so the configuration the app holds is not changed before the callback sees it.
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        // For example, UI_MODE_NIGHT_YES gives a normal type with the night bits set.
        configuration.uiMode = Configuration.UI_MODE_TYPE_NORMAL | nightMode;
        app.onConfigurationChanged(configuration);
    }
}
