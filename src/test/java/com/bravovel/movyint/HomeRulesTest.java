/*
 * Checks the rules Home builds its drawer and list by, using HomeFlowTest's helpers: the catalogue
 * group flags, isdinishow, the blocked-id slots, the lock's answer and password, and unreadable
 * server JSON. Each scenario sets preferences or AppConfig's cached JSON first and then builds
 * screens, either through the splash or straight from a Robolectric controller. The blocking
 * screen, PreventActivity, is checked against the same state.
 */
package com.bravovel.movyint;

import static com.bravovel.movyint.HomeFlowTest.answer;
import static com.bravovel.movyint.HomeFlowTest.drawer;
import static com.bravovel.movyint.HomeFlowTest.home;
import static com.bravovel.movyint.HomeFlowTest.mark;
import static com.bravovel.movyint.HomeFlowTest.prefs;
import static com.bravovel.movyint.HomeFlowTest.pull;
import static com.bravovel.movyint.HomeFlowTest.rows;
import static com.bravovel.movyint.HomeFlowTest.said;
import static com.bravovel.movyint.HomeFlowTest.waitLock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravovel.movyint.activity.HomeActivity;
import com.bravovel.movyint.activity.MainActivity;
import com.bravovel.movyint.activity.PreventActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules Home rests on: catalog flags, the religious switch, blocked ids, the lock, bad JSON. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "en-port")
public class HomeRulesTest {

    @After
    public void close() {
        AppDriver.closeAll();
    }

    @Test
    public void catalogFlagsReligiousSwitchAndBlockedIdsChooseSeriesAndRows() throws Exception {
        // groups 1 and 3 off, religious off, series 2 blocked (0 in a slot blocks nothing)
        HomeActivity home = home("group1value", 0, "group3value", 0, "isdinishow", 0,
                "yasakli_size", 2, "yasaklilar_0", 2, "yasaklilar_1", 0);
        // Compared with the full catalogue, three submenus are emptied and series 2 is dropped
        // from the first. The list keeps 18 rows, none of them "The Honey Jar".
        assertEquals("1 3 |||7 8 9 |16 17 18 ||", drawer(home));
        List<String> rows = rows(home);
        assertEquals(18, rows.size());
        assertFalse(rows.contains("The Honey Jar"));
        PreventActivity prevent = Robolectric.buildActivity(PreventActivity.class).setup().get();
        // A checkbox is checked for a series that is shown. Series 2, stored in yasaklilar_0,
        // comes out unchecked, and series 1 stays checked.
        assertFalse(((CheckBox) prevent.findViewById(2)).isChecked());
        assertTrue(((CheckBox) prevent.findViewById(1)).isChecked());

        // only the language catalog on: the splash asks the server for that group alone
        int from = mark();
        home = home("group0value", 0, "group1value", 0, "group2value", 0, "group3value", 0, "isdinishow", 0);
        // With all four group flags 0 and isdinishow 0, the splash's latest request carries
        // groupp=5. Only the fifth submenu keeps its series, and six rows remain.
        assertTrue(said(from, "groupp=5").contains("GET /ctfrv2/latest.php?groupp=5&d=en 200"));
        assertEquals("||||16 17 18 ||", drawer(home));
        assertEquals(List.of("Say the Letters", "ABC Song", "Forest Animals", "Farm Animals", "Our Home", "Fruits"), rows(home));

        // a catalog of more than 200 series lists each one to block
        StringBuilder many = new StringBuilder("{\"serie\":[");
        // Builds series S1 through S201 with ids 1 to 201 and places them straight in
        // AppConfig.seriesJson. PreventActivity then reads this catalogue and must add one child
        // per series, 201 in all.
        for (int i = 1; i <= 201; i++) many.append(i > 1 ? "," : "").append("{\"name\":\"S").append(i).append("\",\"id\":").append(i).append('}');
        AppConfig.seriesJson = many.append("]}").toString();
        PreventActivity all = Robolectric.buildActivity(PreventActivity.class).setup().get();
        assertEquals(201, ((ViewGroup) all.findViewById(R.id.llayarlar)).getChildCount());
    }

    @Test
    public void splashCopesWithoutAMobileRadioAndFailedLoadsAreShown() throws Exception {
        // a Wi-Fi-only device on its first Turkish run: the splash's network check at 3 s passes
        prefs();
        Locale.setDefault(new Locale("tr"));
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        HomeActivity home = (HomeActivity) AppDriver.settle(AppDriver.launch(MainActivity.class));
        // Four simulated seconds let the splash's network check, due at 3 s, run after Home has
        // opened.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));

        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions left uncaught on any thread, so a refresh failure reported off the
        // main thread shows up in crashes instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        AppDriver.stopServer();
        try {
            // a failed refresh stops the spinner from the main thread; a failed splash load says so
            assertFalse(pull(home).isRefreshing());
            assertEquals(List.of(), crashes);
            // With the server stopped, the splash stays on MainActivity and shows the Turkish
            // no-connection toast.
            assertEquals(MainActivity.class, AppDriver.settle(AppDriver.launch(MainActivity.class)).getClass());
            assertEquals("İnternet bağlantısı yok", ShadowToast.getTextOfLatestToast());
        } finally {
            // The old handler is restored and the server restarted even if an assertion fails, so
            // later tests run with both.
            Thread.setDefaultUncaughtExceptionHandler(before);
            AppDriver.startServer();
        }
    }

    @Test
    public void wrongAnswerOrPasswordKeepsTheLock() throws Exception {
        // kalandakika 0 means the limit is already used up. Home is built straight from a
        // controller, without the splash, and shows the lock on its first check.
        prefs("kalandakika", 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, waitLock(home).getVisibility());
        String[] sum = ((TextView) home.findViewById(R.id.carpmasoru)).getText().toString().split(" ");
        // The product plus one is wrong, so the lock stays and the Turkish wrong-password toast is
        // shown.
        answer(home, Integer.parseInt(sum[0]) * Integer.parseInt(sum[2]) + 1 + "");
        assertEquals(View.VISIBLE, home.findViewById(R.id.sifrelayout).getVisibility());
        assertEquals("Yanlış şifre", ShadowToast.getTextOfLatestToast());

        prefs("kalandakika", 0, "password", "4321");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, waitLock(home).getVisibility());
        // With a password stored, the multiplication question is hidden and only that password
        // opens the lock. The product answer is not offered.
        assertEquals(View.GONE, home.findViewById(R.id.carpmasoru).getVisibility());
        answer(home, "1234");
        assertEquals(View.VISIBLE, home.findViewById(R.id.sifrelayout).getVisibility());
        answer(home, "4321");
        assertEquals(View.GONE, home.findViewById(R.id.sifrelayout).getVisibility());
        assertEquals(-1, AppConfig.minutesLeft);
    }

    @Test
    public void unreadableServerJsonLeavesTheListsEmpty() throws Exception {
        prefs();
        // seriesJson is not JSON at all, and latestJson is valid JSON without the expected list.
        // Setup must still complete, leaving six empty submenus, no rows and an empty blocking
        // screen.
        AppConfig.seriesJson = "<html>";
        AppConfig.latestJson = "{\"latestepisode\":1}";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("||||||", drawer(home));
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.lvItems)).getChildCount());
        PreventActivity prevent = Robolectric.buildActivity(PreventActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) prevent.findViewById(R.id.llayarlar)).getChildCount());
    }
}
