/*
 * Starts the launcher activity against the local server and waits for its close button before
 * recording the screen. It then clicks the button and starts the activity that was launched. After
 * waiting for Home's two loading indicators to disappear, it records Home too. A recording prints
 * every visible text and content description with its view id, then renders the decor view into a
 * PNG.
 */
package com.talsatra.dana;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.DanaServer;

/**
 * Not a regular test (the name matches none of surefire's patterns): starts the stand-in server
 * and the app's launcher activity against it, prints the texts visible on screen and writes
 * target/screenshots/launch.png; then closes the welcome pages as a guest would and does the same
 * for Home (target/screenshots/home.png).
 *   mvn -B -q test -Dtest=LaunchMain
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchMain {

    @Test
    public void launch() throws Exception {
        // The finally block stops the server and clears its property even when a wait times out.
        DanaServer server = AppHost.start();
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            // The launch intent names its activity only by class name, so target loads that class.
            // setup takes the activity through create, start and resume.
            try (ActivityController<? extends Activity> c = Robolectric.buildActivity(target(launch), launch).setup()) {
                // The close button may appear only after asynchronous work, so the looper is
                // driven until the button exists.
                Await.until(() -> c.get().findViewById(R.id.close_btn) != null);
                show(c.get(), "launch");
                c.get().findViewById(R.id.close_btn).performClick();
                // Under Robolectric the click only records the intent it started, so Home is built
                // here from that intent.
                Intent home = shadowOf(c.get()).getNextStartedActivity();
                try (ActivityController<? extends Activity> h = Robolectric.buildActivity(target(home), home).setup()) {
                    Await.until(() -> h.get().findViewById(R.id.best_loading).getVisibility() != View.VISIBLE
                            && h.get().findViewById(R.id.institutions_loading).getVisibility() != View.VISIBLE);
                    show(h.get(), "home");
                }
            }
        } finally {
            AppHost.stop(server);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> target(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked because Class.forName returns Class<?>.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void show(Activity activity, String name) throws Exception {
        // Runs pending layout and callbacks first, so the sizes printed and drawn are current.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        dump(root);
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Fills with white first, so areas the decor view leaves transparent come out white in the
        // PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots if needed. The path is relative to the working directory.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("=== screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped entirely.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                System.out.println("text: " + t + "   [" + v.getClass().getSimpleName() + idName(v) + "]");
            }
        } else if (v.getContentDescription() != null) {
            System.out.println("desc: " + v.getContentDescription() + "   [" + v.getClass().getSimpleName() + idName(v) + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i));
            }
        }
    }

    private static String idName(View v) {
        try {
            // getResourceEntryName throws for ids that do not come from resources. Those views
            // print no id.
            return v.getId() == View.NO_ID ? "" : " @id/" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
