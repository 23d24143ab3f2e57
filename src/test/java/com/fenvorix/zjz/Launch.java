/*
 * Runs the app under Robolectric as a one-off screen capture. The test mounts storage, starts
 * LocalServer on a free port and passes its address to the app through the zjz.server property. It
 * then builds the chosen activity from system properties. After queued work has settled, write
 * renders the activity window and any showing dialog to PNG files, and the server is stopped in
 * finally whatever happens.
 */
package com.fenvorix.zjz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.fenvorix.zjz.stub.LocalServer;
import com.fenvorix.zjz.ui.activity.Main1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part of starting the app under Robolectric. It starts the
 * local server, points the app at it, launches Main1Activity (or the activity named by -Dscreen,
 * with -Dextra.NAME=VALUE extras; "int:", "bool:" prefixes give those types), lets the main looper
 * and the server's answers run, and writes the window and any dialog as PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        // A device's shared storage is mounted; Robolectric's starts unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the server bind any free port; baseUrl then reports which one.
        LocalServer server = LocalServer.start(0);
        System.setProperty("zjz.server", server.baseUrl());
        try {
            String screen = System.getProperty("screen", Main1Activity.class.getName());
            // A bare class name gets the app's activity package, e.g. EditPhotoActivity becomes
            // com.fenvorix.zjz.ui.activity.EditPhotoActivity.
            if (!screen.contains(".")) {
                screen = "com.fenvorix.zjz.ui.activity." + screen;
            }
            Intent intent = new Intent();
            intent.setClassName("com.fenvorix.zjz", screen);
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith("extra.")) {
                    // Strips the six-character "extra." prefix, so -Dextra.type=int:2 adds the int
                    // 2 under type.
                    putExtra(intent, name.substring(6), System.getProperty(name));
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(screen);
            // setup takes the activity through create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Twenty rounds of a 100ms sleep plus looper idling, about two seconds, let the
            // server's replies arrive and their main-thread work run.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            String name = cls.getSimpleName();
            write(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing is captured; a dismissed latest dialog writes
            // nothing.
            if (dialog != null && dialog.isShowing()) {
                write(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
            }
            System.out.println("Launched " + name + "; screens in " + dir.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void putExtra(Intent intent, String key, String value) {
        if (value.startsWith("int:")) {
            // A value that is not a number after "int:" throws NumberFormatException and fails the
            // run.
            intent.putExtra(key, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("bool:")) {
            // parseBoolean gives true only for "true" in any letter case, so bool:yes puts false.
            intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static void write(View view, File file) throws IOException {
        // At least 1px each way, since createBitmap rejects a zero width or height, e.g. for a
        // view that was never laid out.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
