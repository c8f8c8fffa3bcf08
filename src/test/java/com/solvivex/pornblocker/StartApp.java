/*
 * Boots the app's launcher activity under Robolectric and dumps what is visible, as text and as an
 * image. start finds the launcher class through the package manager's launch intent and runs it
 * through setup. printTexts walks the window's view tree, and the same root is then painted into a
 * bitmap with any showing dialog laid over it.
 */
package com.solvivex.pornblocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -Pstart test, see README): boots the app on the Robolectric host the way
 * a device does — the manifest's App, then its MAIN/LAUNCHER activity, started and resumed — then
 * prints what is on screen and saves it as target/start.png. It checks nothing by itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when no MAIN/LAUNCHER activity is declared, so
        // getComponent() throws here and the run stops.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the window visible, so the decor view is
        // laid out before its size is read below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted during those callbacks, such as a dialog shown from onResume, so it
        // shows up in the dump and the image.
        ShadowLooper.idleMainLooper();

        System.out.println("Application: " + context.getClass().getName());
        System.out.println("Activity on top: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = null;
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getName());
            dialogRoot = dialog.getWindow().getDecorView();
            printTexts(dialogRoot, "  ");
        }

        // createBitmap throws IllegalArgumentException if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            // A dialog is its own window, centred over the activity and behind a dim.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            // Example: a 1233-pixel-wide root and a 900-pixel-wide dialog give a left offset of
            // (1233 - 900) / 2 = 166.5.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f,
                    (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        // Relative to the working directory, and an existing file is overwritten.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        // Returning here skips the whole subtree of a hidden view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed on unchanged, so every line gets the same two-space prefix
                // at any depth.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
