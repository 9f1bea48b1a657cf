/*
 * Runs under Robolectric with native graphics, so drawing the decor view yields real pixels. The
 * sign server's URL reaches RemoteAssistanceService through a system property before MainActivity
 * is set up; after the main looper is drained, visible non-empty texts are printed depth-first and
 * the decor view is saved as a PNG.
 */
package com.valledor.remoteassistance;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valledor.assistance.service.RemoteAssistanceService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import signserver.SignServer;

/**
 * Starts the app as its host would: the sign server stand-in on 127.0.0.1, then the real
 * Application and MainActivity under Robolectric. Prints the screen's texts and writes a
 * screenshot to target/screenshot.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        SignServer signServer = new SignServer(0, 86400);
        signServer.start();
        // Set before the activity is built, so a RemoteAssistanceService started in this run sends
        // its sign request to the local server.
        System.setProperty(RemoteAssistanceService.BASE_URL_PROPERTY, signServer.getBaseUrl());
        System.out.println("Sign server stand-in on " + signServer.getBaseUrl());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains tasks posted to the main looper so layout and posted work finish before the view
        // tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("MainActivity shows:");
        printTexts(root);

        // w360dp-h640dp at xhdpi, twice the mdpi density, is a 720x1280 pixel screen; the bitmap
        // takes the decor view's size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; a missing target directory makes
        // FileOutputStream throw.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        signServer.stop();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
