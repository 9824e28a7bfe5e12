package com.bravovel.movyint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the stand-in content server (stubs/server) and plays Android's part between the app's
 * screens: each activity the app starts is created, and the main looper and the app's background
 * loads run until nothing more happens.
 */
public final class AppDriver {
    /** Every line the server printed, in order. */
    public static final List<String> serverLines = new ArrayList<>();
    /** Started intents that name no activity of this app (browser, e-mail, ...). */
    public static final List<Intent> externalIntents = new ArrayList<>();
    /**
     * Controllers of every activity launched through launch(), so that closeAll can end them;
     * activities built elsewhere are not tracked.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static Process server;

    private AppDriver() {
    }

    public static synchronized void startServer() throws Exception {
        // Repeated calls reuse a live server.
        if (server != null && server.isAlive()) {
            return;
        }
        // Runs the single-file source with the tests' own Java. The path is relative, so the build
        // must run from the project root. Errors are merged into the output the reader prints.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ContentServer.java")
                .redirectErrorStream(true).start();
        // A local copy, because stopServer can null the field while the reader thread and the
        // shutdown hook still use this process.
        Process started = server;
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) {
                    System.out.println("server: " + line);
                    // Test threads read serverLines while this thread writes it, so every access
                    // locks the list.
                    synchronized (serverLines) {
                        serverLines.add(line);
                    }
                }
            } catch (IOException ignored) {
            }
        });
        // Daemon, so a reader blocked on output does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Destroys the process if the JVM exits without stopServer; one hook is added per started
        // server.
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // Up to 300 attempts, 100 ms apart, is about 30 s. The first accepted connection counts as
        // started.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 8080)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the content server did not start");
    }

    public static synchronized void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            // Waiting for the process to end frees port 8080, so a later startServer cannot
            // connect to a dying server.
            server.waitFor();
            server = null;
        }
    }

    /** Waits up to 10 s for a server line containing the text. */
    public static boolean serverSaid(String text) throws InterruptedException {
        // 100 polls of 100 ms give the 10 s. Each pass rescans the whole list, so lines arriving
        // late are still found.
        for (int i = 0; i < 100; i++) {
            synchronized (serverLines) {
                for (String line : serverLines) {
                    if (line.contains(text)) {
                        return true;
                    }
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Ends every activity started here, as leaving the app does, so no screen's timer outlives its test. */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            // Any RuntimeException from one controller, e.g. from an activity that has already
            // ended, is ignored so the rest still close.
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyEnded) {
            }
        }
        started.clear();
    }

    /**
     * Runs the main looper (its clock moving with real time) and starts each activity the app asks
     * for, until nothing has happened for a second and a half; answers the activity now on top.
     */
    public static Activity settle(Activity current) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long quiet = System.currentTimeMillis();
        // The 1.5 s of real time restart whenever a start is seen. For example, a start at 1.2 s
        // extends the wait to about 2.7 s.
        while (System.currentTimeMillis() - quiet < 1500) {
            // Each pass moves the looper clock 50 ms. The real sleep below gives background loads
            // time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
                continue;
            }
            quiet = System.currentTimeMillis();
            // Intents with no component or another package are only recorded. An implicit intent
            // is not resolved, even one this app could handle.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                externalIntents.add(next);
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started intent is passed so its extras reach the new activity; the previous
            // activity is not ended.
            current = launch(type, next);
        }
        return current;
    }

    /** The texts of every shown TextView (buttons included) under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown requires the view and all its ancestors to be visible and attached; empty texts
        // are skipped.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Depth-first, parents before children, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
