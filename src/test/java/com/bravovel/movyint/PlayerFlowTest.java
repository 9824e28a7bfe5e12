/*
 * Runs the Turkish app from its splash to the player screens and checks which one an episode opens
 * and with what data. Before each test, fresh clears the preferences, the server log and the
 * recorded external intents, so the splash sees a first run. Episodes are reached by picking a
 * series in Home's drawer and tapping a row, or through search. The cached catalogue in AppConfig
 * decides whether a tap opens Izleme_Ekrani or PlayerActivity with the server's own video file.
 * ScreensTest reuses fresh and home.
 */
package com.bravovel.movyint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.appcompat.widget.SearchView;

import com.bravovel.movyint.activity.HomeActivity;
import com.bravovel.movyint.activity.MainActivity;
import com.bravovel.movyint.activity.PlayerActivity;
import com.bravovel.movyint.activity.SearchActivity;
import com.google.android.material.navigation.NavigationView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An episode tapped in a series' list or in search opens the right player. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "tr-port")
public class PlayerFlowTest {

    @After
    public void close() {
        AppDriver.closeAll();
    }

    @Before
    public void fresh() throws Exception {
        // Sets the Turkish locale before anything launches, matching the tr-port qualifiers.
        Locale.setDefault(new Locale("tr"));
        RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", Context.MODE_PRIVATE).edit().clear().commit();
        AppDriver.startServer();
        // The log is cleared under its lock, since the server thread may append to it at the same
        // time.
        synchronized (AppDriver.serverLines) {
            AppDriver.serverLines.clear();
        }
        AppDriver.externalIntents.clear();
    }

    /** The splash as a first Turkish run: it loads the catalogue and opens Home. */
    static HomeActivity home() throws Exception {
        return (HomeActivity) AppDriver.settle(AppDriver.launch(MainActivity.class));
    }

    /** Picks series id in Home's drawer; answers its episode list. */
    static Activity series(HomeActivity home, int id) throws Exception {
        // Calls the activity's selection handler directly with the MenuItem. findItem also
        // searches submenus, and an id not in the drawer yields null.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id));
        return AppDriver.settle(home);
    }

    static Activity tapRow(Activity screen, int index) throws Exception {
        ((ViewGroup) screen.findViewById(R.id.lvItems)).getChildAt(index).performClick();
        return AppDriver.settle(screen);
    }

    @Test
    public void episodeOpensYouTubeScreenOrServerVideo() throws Exception {
        HomeActivity home = home();
        // Row 1 of series 3 opens Izleme_Ekrani. AppConfig then holds the cued video id and the
        // Turkish episode title.
        Activity player = tapRow(series(home, 3), 1);
        assertEquals(Izleme_Ekrani.class, player.getClass());
        assertEquals("cQNVWXLq-gx Yıldız Tozu", AppConfig.cueVideoId + " " + AppConfig.episodeTitle);

        // a server whose config says isyoutube 0 plays its own mp4 files
        String config = AppConfig.seriesJson;
        // Rewrites every "isyoutube":1 in the cached config to 0. A fresh Home launch then reads
        // the changed config, so the tap is routed to PlayerActivity.
        AppConfig.seriesJson = config.replace("\"isyoutube\":1", "\"isyoutube\":0");
        player = tapRow(series(AppDriver.launch(HomeActivity.class), 3), 2);
        // The config and useYoutube are restored right after the tap and before the asserts, so a
        // failing assert does not leave the changed flag to later tests.
        AppConfig.seriesJson = config;
        AppConfig.useYoutube = true;
        assertEquals(PlayerActivity.class, player.getClass());
        assertEquals("http://127.0.0.1:8080/admin/vids/vids/2Ym4Fl55Wj2.mp4",
                shadowOf((VideoView) player.findViewById(R.id.myplayer)).getVideoPath());
    }

    @Test
    public void searchListsFiltersAndReportsTheView() throws Exception {
        HomeActivity home = home();
        // a query typed while the list still loads (a server slow to answer) applies to it once it arrives
        String base = AppConfig.baseUrl;
        // Port 0 picks any free loopback port, and the socket never answers until accept() below.
        // This keeps SearchActivity's first request pending while a query is typed.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppConfig.baseUrl = "http://127.0.0.1:" + slow.getLocalPort() + "/";
            SearchActivity early = AppDriver.launch(SearchActivity.class);
            // baseUrl points at the slow socket only while SearchActivity launches and sends its
            // request. The catalogue fetches that follow go to the real server again.
            AppConfig.baseUrl = base;
            ((SearchView) early.findViewById(R.id.search_view1)).setQuery("yıldız", false);
            AppDriver.settle(early);
            // accept() blocks until the app connects, so the test waits here for the pending
            // request.
            try (Socket answer = slow.accept()) {
                byte[] body = "{\"episode\":[{\"name\":\"Yıldız Tozu\",\"value\":\"a\",\"id\":1,\"serie\":3},{\"name\":\"Balon\",\"value\":\"b\",\"id\":2,\"serie\":1}]}".getBytes(StandardCharsets.UTF_8);
                // Content-Length uses the UTF-8 byte count, not the string length, because 'ı'
                // takes two bytes. Closing the socket ends the HTTP/1.0 response.
                answer.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                answer.getOutputStream().write(body);
            }
            AppDriver.settle(early);
            // Only the episode matching the earlier query is listed, so the filter was applied to
            // data that arrived after it was typed.
            assertEquals("[Yıldız Tozu]", AppDriver.texts(early.resultList).toString());
        }

        shadowOf(home).clickMenuItem(R.id.action_arama);
        SearchActivity search = (SearchActivity) AppDriver.settle(home);
        ListView list = search.resultList;
        // Opened from Home's menu, search first lists all 38 episodes. Typing the query narrows
        // the list to one row.
        assertEquals(38, list.getCount());
        assertEquals("Balon Uçuyor", AppDriver.texts(list).get(0));
        ((SearchView) search.findViewById(R.id.search_view1)).setQuery("yıldız", false);
        AppDriver.settle(search);
        assertEquals("[Yıldız Tozu]", AppDriver.texts(list).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Izleme_Ekrani2.class, AppDriver.settle(search).getClass());
        synchronized (AppDriver.serverLines) {
            // Opening the player does not report a view at once. Only after 45 s of simulated time
            // does the server log the watched video's id.
            assertFalse(AppDriver.serverLines.toString().contains("view:"));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertTrue(AppDriver.serverSaid("view: video watched id=cQNVWXLq-gx"));
    }
}
