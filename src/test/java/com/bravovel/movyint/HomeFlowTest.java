/*
 * Drives the app under Robolectric from the splash to Home and on to the language choice, a
 * series' episode list, the blocking screen and the time-limit lock, against a local server run by
 * AppDriver. The static helpers are shared with the other test classes. prefs resets the "IDvalue"
 * preferences and AppConfig's cached JSON, and home launches the splash and returns the screen it
 * settles on. mark and said read the server's request log from a recorded index, so each test
 * looks only at the requests it caused itself. Access to serverLines is synchronized on the list,
 * since the server appends to it from its own thread.
 */
package com.bravovel.movyint;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovel.movyint.activity.ChooseLangActivity;
import com.bravovel.movyint.activity.HomeActivity;
import com.bravovel.movyint.activity.MainActivity;
import com.bravovel.movyint.activity.PreventActivity;
import com.bravovel.movyint.activity.WatchActivity;
import com.bravovel.movyint.service.suresayaci;
import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Start, language choice, Home, a drawer series, blocking, the time limit. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "en-port")
public class HomeFlowTest {

    @After
    public void close() {
        // Runs after every test. The AppConfig fields and preferences are reset by prefs when the
        // next test starts, not here.
        AppDriver.closeAll();
    }
    /**
     * The drawer as drawer() renders the full default catalogue: six submenus, each id followed by
     * a space and each submenu ended by '|'. substring(2) drops the leading "1 ", which leaves the
     * drawer without series 1.
     */
    static final String ALL_SERIES = "1 2 3 |4 5 6 |10 11 12 |7 8 9 |16 17 18 |13 14 15 |";

    /** Fresh IDvalue preferences holding the given key/value pairs, on an English device. */
    static SharedPreferences prefs(Object... kv) throws Exception {
        // The locale is set before any screen starts, so everything launched afterwards sees an
        // English default locale. The tests expect English titles and "d=en" requests.
        Locale.setDefault(Locale.US);
        AppDriver.startServer();
        // clear() on the same editor drops every old key before the new pairs are written.
        // commit() is synchronous, so the launch that follows reads them.
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", 0).edit().clear();
        // kv is read as key/value pairs, and an odd count throws at kv[i + 1]. Boolean and Integer
        // values go to their typed setters, and anything else is cast to String. For example,
        // prefs("lang", 4) stores the int 4, while a Long would throw ClassCastException.
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Boolean) e.putBoolean((String) kv[i], (Boolean) kv[i + 1]);
            else if (kv[i + 1] instanceof Integer) e.putInt((String) kv[i], (Integer) kv[i + 1]);
            else e.putString((String) kv[i], (String) kv[i + 1]);
        }
        e.commit();
        // Emptying the cached JSON forces the splash to fetch again. Tests that plant their own
        // JSON in these fields must do so after calling prefs, or it would be wiped.
        AppConfig.seriesJson = AppConfig.latestJson = AppConfig.serverSettingsJson = "";
        AppConfig.rebuildMenu = false;
        return RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", 0);
    }

    /** English chosen earlier plus the given preferences: the splash loads and opens Home. */
    static HomeActivity home(Object... kv) throws Exception {
        // lang 1 with yeniyuklendi false makes the splash skip the language screen, as the
        // first-run test shows with lang 4. The cast fails with ClassCastException if the splash
        // settles anywhere other than Home.
        prefs(kv).edit().putBoolean("yeniyuklendi", false).putInt("lang", 1).commit();
        return (HomeActivity) AppDriver.settle(AppDriver.launch(MainActivity.class));
    }

    /** Each drawer submenu's series ids, submenus ended by '|'. */
    static String drawer(Activity home) {
        // Every top-level drawer item must carry a submenu, or getSubMenu returns null and the
        // loop throws. An empty submenu renders as a bare '|', so "1 3 ||" means the first submenu
        // holds ids 1 and 3 and the second holds nothing.
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            Menu sub = menu.getItem(i).getSubMenu();
            for (int j = 0; j < sub.size(); j++) b.append(sub.getItem(j).getItemId()).append(' ');
            b.append('|');
        }
        return b.toString();
    }

    static List<String> rows(Activity screen) {
        return AppDriver.texts(screen.findViewById(R.id.lvItems));
    }

    /** The server's lines from index from on, waiting up to 10 s for one containing text. */
    static String said(int from, String text) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart with no wait before the first read, so it gives up
        // after about 9.9 s. It returns whatever it collected even if text never appeared, which
        // is why callers assert on contains. A from index past the log's size throws
        // IndexOutOfBoundsException.
        String lines = "";
        for (int i = 0; i < 100 && !lines.contains(text); i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            synchronized (AppDriver.serverLines) {
                // Copies the lines under the list's lock, because the server thread may append
                // while the test reads.
                lines = String.join("\n", AppDriver.serverLines.subList(from, AppDriver.serverLines.size()));
            }
        }
        return lines;
    }

    static int mark() {
        // Returns the log's current length, to be passed as from to said.
        synchronized (AppDriver.serverLines) {
            return AppDriver.serverLines.size();
        }
    }

    static View lock(Activity home) {
        return home.findViewById(R.id.sifrelayout);
    }

    /** Runs the main looper until Home's 5 s time check has shown the lock (at most 6 s). */
    static View waitLock(Activity home) throws InterruptedException {
        // Each round runs the tasks due on the main looper and then sleeps 50 ms of real time.
        // That gives up to 120 rounds, about 6 s, before the view is returned visible or not.
        for (int i = 0; i < 120 && lock(home).getVisibility() != View.VISIBLE; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        return lock(home);
    }

    static void answer(Activity home, String text) {
        ((EditText) home.findViewById(R.id.sifreinput)).setText(text);
        home.findViewById(R.id.sifrebutton).performClick();
    }

    @Test
    public void firstRunAsksLanguageAndASavedLanguageLoadsHome() throws Exception {
        // prefs() with no keys is a first run. The splash settles on ChooseLangActivity and
        // finishes itself.
        prefs();
        int from = mark();
        MainActivity splash = AppDriver.launch(MainActivity.class);
        assertEquals(ChooseLangActivity.class, AppDriver.settle(splash).getClass());
        assertTrue(splash.isFinishing());
        // An empty text matches any string, so said returns on its first read without waiting. The
        // check therefore covers only the requests logged up to that moment.
        assertFalse(said(from, "").contains("filmgetir"));

        // A saved lang 4 takes the splash straight to Home, and the three cached JSON fields hold
        // the German catalogue, the latest list and the server settings.
        prefs("yeniyuklendi", false, "lang", 4);
        assertEquals(HomeActivity.class, AppDriver.settle(AppDriver.launch(MainActivity.class)).getClass());
        assertTrue(AppConfig.seriesJson.contains("\"name\":\"Weltraumkatze\""));
        assertTrue(AppConfig.latestJson.contains("\"name\":\"Reise zum Mond\""));
        assertTrue(AppConfig.serverSettingsJson.contains("\"message_id\":1"));
    }

    @Test
    public void languageButtonSavesPingsAndReopensTheSplash() throws Exception {
        SharedPreferences p = prefs();
        Activity choose = AppDriver.settle(AppDriver.launch(MainActivity.class));
        int from = mark();
        // The German button stores lang 4 and sets yeniyuklendi to false. It reports the choice to
        // the server, queues the splash to start again and finishes this screen.
        choose.findViewById(R.id.germanButton).performClick();
        assertEquals(4, p.getInt("lang", -1));
        assertFalse(p.getBoolean("yeniyuklendi", true));
        assertTrue(said(from, "value=de").contains("statistics: language chosen value=de"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void homeShowsSeriesAndLatestRefreshesAndShowsTheMessageOnce() throws Exception {
        HomeActivity home = home();
        assertEquals(ALL_SERIES, drawer(home));
        assertEquals("Red Balloon", ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(1).getTitle());
        List<String> rows = rows(home);
        // Home lists 38 latest episodes, the first titled "The Balloon Comes Home".
        assertEquals(38, rows.size());
        assertEquals("The Balloon Comes Home", rows.get(0));

        // latestJson is emptied so the pull has to fetch latest.php again. The rows must come back
        // unchanged and the spinner must stop.
        AppConfig.latestJson = "";
        int from = mark();
        SwipeRefreshLayout pull = pull(home);
        assertTrue(said(from, "GET /ctfrv2/latest.php 200").contains("latest.php"));
        assertEquals(rows, rows(home));
        assertFalse(pull.isRefreshing());

        // The new-episodes dialog appears once. A second Home launch must not show it again, so
        // the count stays at 1.
        assertEquals(1, messages());
        AppDriver.launch(HomeActivity.class);
        assertEquals(1, messages());
    }

    /** A pull: the layout shows refreshing and calls its listener; answers the layout once settled. */
    static SwipeRefreshLayout pull(Activity home) throws Exception {
        // setRefreshing(true) shows the spinner. The listener is then called by hand instead of
        // being fired by a swipe gesture.
        SwipeRefreshLayout pull = home.findViewById(R.id.swipeRefreshLay);
        pull.setRefreshing(true);
        // mListener is SwipeRefreshLayout's private listener field, read by reflection. If the
        // library renames it, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        AppDriver.settle(home);
        return pull;
    }

    static int messages() {
        int n = 0;
        // Counts every dialog Robolectric recorded as shown during the test whose texts include
        // the new-episodes message, open or dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (AppDriver.texts(d.getWindow().getDecorView()).contains("New episodes have been added!")) n++;
        }
        return n;
    }

    @Test
    public void drawerSeriesOpensItsEpisodes() throws Exception {
        HomeActivity home = home();
        int from = mark();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(1, 0);
        Activity watch = AppDriver.settle(home);
        assertEquals(WatchActivity.class, watch.getClass());
        assertTrue(said(from, "id=1 ").contains("bolumgetir.php?d=en&id=1 200"));
        // Series 1 has these three episodes. The blocking test relies on that count to expect 38 -
        // 3 = 35 rows.
        assertEquals(List.of("The Balloon Flies", "A Windy Day", "The Balloon Comes Home"), rows(watch));
        watch.onBackPressed();

        // each pause stops the minute check that each resume starts
        int timers = timerThreads();
        ActivityController<WatchActivity> again = Robolectric.buildActivity(WatchActivity.class).setup();
        for (int i = 0; i < 3; i++) again.pause().resume();
        again.pause();
        // Waits up to 1 s (20 × 50 ms) for cancelled timer threads to end. The check passes only
        // if no more "Timer-" threads are alive than before the activity was built.
        for (int i = 0; i < 20 && timerThreads() > timers; i++) Thread.sleep(50);
        assertTrue(timerThreads() <= timers);
        again.stop().destroy();
    }

    static int timerThreads() {
        // Counts every live thread in the JVM named like java.util.Timer's default threads, so
        // timers from other screens are included. That is why the test compares against a
        // baseline.
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) n++;
        }
        return n;
    }

    @Test
    public void blockedSeriesLeavesHomeOnReturn() throws Exception {
        // home() runs first so AppConfig holds the catalogue. The Home under test is then built
        // separately and taken to stopped while PreventActivity is used.
        home();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().stop();
        PreventActivity prevent = Robolectric.buildActivity(PreventActivity.class).setup().get();
        // PreventActivity's checkbox ids equal series ids, so clicking view 1 toggles series 1,
        // which starts out checked.
        prevent.findViewById(1).performClick();
        prevent.onBackPressed();
        // Bringing Home back through restart, start and resume and then idling the looper must
        // rebuild the drawer and rows without series 1. That leaves ALL_SERIES minus "1 " and 38 -
        // 3 = 35 rows.
        home.restart().start().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(ALL_SERIES.substring(2), drawer(home.get()));
        assertEquals(35, rows(home.get()).size());
        assertFalse(rows(home.get()).contains("The Balloon Flies"));
    }

    @Test
    public void timeLimitCountsDownThenLocksUntilTheAnswer() throws Exception {
        // With kalandakika 2, Home starts the suresayaci service. Robolectric only records that
        // start, so the service is built and created here by hand.
        HomeActivity home = home("kalandakika", 2);
        assertEquals(suresayaci.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        ServiceController<suresayaci> counter = Robolectric.buildService(suresayaci.class).create();
        try {
            // One simulated minute on the main looper brings AppConfig.minutesLeft from 2 to 1.
            shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertEquals(1, AppConfig.minutesLeft);
            // Home checks every 5 s; other tests' screens may still check too (WatchActivity
            // resets a limit at 0), so the last minute ends just before Home's next check
            for (int i = 0; i < 3000 && shadowOf(getMainLooper()).isIdle(); i++) Thread.sleep(2);
            long checked = System.currentTimeMillis();
            shadowOf(getMainLooper()).idle();
            // Sleeps until 4.9 s after that check before running the final minute. Zero is then
            // reached about 0.1 s before Home's next check shows the lock.
            Thread.sleep(Math.max(0, checked + 4900 - System.currentTimeMillis()));
            shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertEquals(0, AppConfig.minutesLeft);
            assertEquals(View.VISIBLE, waitLock(home).getVisibility());
            // The question reads as "a x b = ?", so split on spaces puts the factors at indexes 0
            // and 2. For example, "3 x 4 = ?" is answered with "12".
            String[] sum = ((TextView) home.findViewById(R.id.carpmasoru)).getText().toString().split(" ");
            answer(home, Integer.parseInt(sum[0]) * Integer.parseInt(sum[2]) + "");
            assertEquals(View.GONE, lock(home).getVisibility());
            // A correct answer hides the lock and sets the limit to -1, both in AppConfig and in
            // the stored kalandakika.
            assertEquals(-1, AppConfig.minutesLeft);
            assertEquals(-1, RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", 0).getInt("kalandakika", 0));
        } finally {
            // The service is destroyed even when an assertion fails, so its counting does not run
            // into later tests.
            counter.destroy();
        }
    }
}
