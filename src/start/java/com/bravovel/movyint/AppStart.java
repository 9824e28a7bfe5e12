/*
 * Order matters here. The default Locale is set and the server started before the launcher
 * activity is built, and the server is stopped in finally whatever happens. Because settle()
 * follows every activity the app starts, the printed texts, the dialog and both screenshots come
 * from whichever activity ends on top, which need not be the launcher class.
 */
package com.bravovel.movyint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (mvn -q -Pstart test): starts the stand-in content server, launches the
 * manifest's launcher activity on a Turkish-language device as Android would, lets the app settle,
 * then prints the screen's activity and texts and writes target/start.png (with a drawer, opens it
 * too: its texts and target/start-drawer.png).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "tr-port")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Set before launching so Locale-based formatting agrees with the tr qualifier that
        // @Config gives the resources.
        Locale.setDefault(new Locale("tr"));
        AppDriver.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Resolves the manifest's launcher activity; if there is none this is null and the
            // next line throws.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("launching " + type.getName());
            // setup() takes the activity through create, start, resume and visible, and settle()
            // then follows any activities it hands off to.
            Activity screen = AppDriver.settle(Robolectric.buildActivity(type, launch).setup().get());
            View root = screen.getWindow().getDecorView();
            System.out.println("on screen: " + screen.getClass().getName());
            for (String text : AppDriver.texts(root)) {
                System.out.println("  " + text);
            }
            // getLatestDialog returns the last dialog created even if it was dismissed, hence the
            // isShowing check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + AppDriver.texts(dialog.getWindow().getDecorView()));
            }
            screenshot(root, "target/start.png");
            // findViewById returns null on screens without drawer_layout, and instanceof is false
            // for null, so those screens skip the drawer.
            View drawer = screen.findViewById(R.id.drawer_layout);
            if (drawer instanceof DrawerLayout) {
                ((DrawerLayout) drawer).openDrawer(GravityCompat.START);
                // Advances the looper a second so the drawer's opening animation finishes before
                // the second screenshot.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                screenshot(root, "target/start-drawer.png");
                System.out.println("drawer opened: " + AppDriver.texts(screen.findViewById(R.id.nav_view)));
            }
        } finally {
            // Runs even when the launch throws, so no server process is left behind.
            AppDriver.stopServer();
        }
    }

    private static void screenshot(View root, String file) throws Exception {
        // createBitmap throws for a zero width or height, so the root must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing; both paths name a directory, so getParentFile() is
        // not null.
        new File(file).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
