/*
 * Renders the launch path from StartActivity to HomeActivity as images for inspection, passing
 * through the ad screen only when the start screen goes there. save() lays each window's decor
 * view out at a fixed 480 × 800 pixels and draws it into an ARGB bitmap. It writes both the PNG
 * and the screen text. The final assertion checks only that the home image is non-empty.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valnotro.ebook.activity.ADActivity;
import com.valnotro.ebook.activity.HomeActivity;
import com.valnotro.ebook.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the manifest's launcher activity with the backend stand-in running, followed to the
 * home screen. Each screen it passes is written to target/start/ as a PNG with the text it shows.
 * Run with: mvn -B test -Dtest=StartApp (left out of the normal test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        // visible() attaches the window, so the decor view can be measured and drawn.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        save(start, "1-start");
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity home;
        // The start screen may go straight home or through the ad; both paths end with
        // HomeActivity built from the last started intent.
        if (next.getComponent().getClassName().equals(ADActivity.class.getName())) {
            Activity ad = Robolectric.buildActivity(ADActivity.class, next).setup().visible().get();
            waitFor(() -> shadowOf(ad).peekNextStartedActivity() != null);
            save(ad, "2-ad");
            next = shadowOf(ad).getNextStartedActivity();
        }
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
        // Three seconds give home time to load its data before the capture.
        settle(3000);
        save(home, "3-home");
        assertTrue(new File("target/start/3-home.png").length() > 0);
    }

    private static void save(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Exact measure specs force the layout to the bitmap size, whatever the window's own size
        // is.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/" + name + ".png");
        // Creates the output directory on first use; PNG is lossless, so the quality argument is
        // ignored.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same text is printed, so the run's output lists every screen it passed.
        String text = text(activity);
        Files.write(new File("target/start/" + name + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.out.println("StartApp: " + activity.getClass().getSimpleName() + " -> " + png + "\n" + text);
    }
}
