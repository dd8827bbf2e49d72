/*
 * Launches the app under Robolectric at a fixed 360×640 dp xhdpi screen with native graphics, for
 * manual inspection rather than assertions. It waits until the first tab shows more than 20 texts,
 * then prints every visible text in layout order. Finally it draws the decor view into a bitmap
 * and saves it as a PNG.
 */
package com.peltatia.player.stream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the host's part (the stub API server, Android's launch of App and MainActivity
 * under Robolectric), lets the first tab load, prints what the screen shows and writes a screenshot
 * to target/start-screen.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("API server: " + Host.server().url());
        MainActivity activity = Host.launch();
        View root = activity.getWindow().getDecorView();
        // More than 20 visible texts is taken as the sign that the first tab has loaded.
        Host.idleUntil(() -> texts(root).size() > 20);
        // The sleep gives background work real time to finish, and the idle that follows runs
        // whatever callbacks it posted.
        Thread.sleep(1000);
        Host.idleUntil(() -> true);

        System.out.println("The screen shows:");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap matches the decor view's laid-out size, which the screen qualifiers fix.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The texts of the shown TextViews, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE contributes nothing, and neither do its children. Empty texts
        // are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
