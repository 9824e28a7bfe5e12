/*
 * Covers the Turkish contact, about and privacy screens, the master menu and the parent zone with
 * its gate. Each test first runs PlayerFlowTest's reset and splash, so the catalogue sits in
 * AppConfig and the server log starts empty. Screens are reached through Home's options menu or by
 * launching MasterActivity and clicking its entries. External actions are checked through the
 * intents AppDriver records, and requests through the server's log. The last test points baseUrl
 * at a path the server answers with 404, to check that failed loads leave each screen where it
 * was.
 */
package com.bravovel.movyint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovel.movyint.activity.AboutUsActivity;
import com.bravovel.movyint.activity.BoyamaActivity;
import com.bravovel.movyint.activity.ContactUsActivity;
import com.bravovel.movyint.activity.HomeActivity;
import com.bravovel.movyint.activity.MasterActivity;
import com.bravovel.movyint.activity.ParentZone;
import com.bravovel.movyint.activity.WatchActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Contact, about and privacy, the master menu and the parent zone. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "tr-port")
public class ScreensTest {

    @After
    public void close() {
        AppDriver.closeAll();
    }

    @Before
    public void fresh() throws Exception {
        // Reuses PlayerFlowTest's setup: the Turkish locale, empty preferences, a running server
        // and empty logs.
        new PlayerFlowTest().fresh();
    }

    static Activity menu(int item) throws Exception {
        // Goes through the splash to Home and clicks the given options-menu item. It then returns
        // the screen that settles in front.
        HomeActivity home = PlayerFlowTest.home();
        shadowOf(home).clickMenuItem(item);
        return AppDriver.settle(home);
    }

    /** After the splash, the master menu's parent entry with this password stored. */
    static Activity parentZone(String password) throws Exception {
        PlayerFlowTest.home();
        // The password is stored after the splash, which would otherwise not have it in place. An
        // empty string gives the multiplication question, while a stored password replaces it.
        RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", 0).edit().putString("password", password).commit();
        Activity master = AppDriver.launch(MasterActivity.class);
        master.findViewById(R.id.masterparent).performClick();
        return AppDriver.settle(master);
    }

    static void answer(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.sifreinput)).setText(text);
        screen.findViewById(R.id.sifrebutton).performClick();
    }

    @Test
    public void contactSendsFeedbackAndOpensInstagramAndMail() throws Exception {
        Activity contact = menu(R.id.bizeulasin);
        // Both buttons start activities outside the app. AppDriver records them in
        // externalIntents, first the view intent and then a chooser whose EXTRA_INTENT holds the
        // mail intent.
        contact.findViewById(R.id.install).performClick();
        AppDriver.settle(contact);
        contact.findViewById(R.id.mailll).performClick();
        AppDriver.settle(contact);
        Intent insta = AppDriver.externalIntents.get(0), mail = AppDriver.externalIntents.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW + " https://www.instagram.com/", insta.getAction() + " " + insta.getDataString());
        assertEquals(Intent.ACTION_SENDTO + " mailto:info@example.com?subject=Movyint%20Support&body=", mail.getAction() + " " + mail.getDataString());

        // the form is sent URL-encoded, so '+', '&', '=', '%' and spaces arrive as typed
        ((EditText) contact.findViewById(R.id.feedbackemail)).setText("ana+baba@example.com");
        ((EditText) contact.findViewById(R.id.feedbackfeedback)).setText("Tom & Jerry = 100% fun?");
        contact.findViewById(R.id.feedbackbutton).performClick();
        // The server decodes the form and logs the fields exactly as typed, including '+', '&',
        // '=', '%' and spaces, along with the language and device_type.
        assertTrue(AppDriver.serverSaid("feedback: d=tr email=ana+baba@example.com feedback=Tom & Jerry = 100% fun? device_type=1"));
        AppDriver.settle(contact);
        // A successful send finishes the screen and shows a Turkish toast.
        assertTrue(contact.isFinishing());
        assertEquals("Gönderildi", ShadowToast.getTextOfLatestToast());
        // encodeForm percent-encodes UTF-8 bytes and turns spaces into '+'. So "ç" becomes %C3%A7,
        // "ü" becomes %C3%BC and the space becomes '+'.
        assertEquals("feedback=%C3%A7ok+g%C3%BCzel", ((ContactUsActivity) contact).encodeForm(new JSONObject().put("feedback", "çok güzel")));
    }

    @Test
    public void aboutAndPrivacyOpen() throws Exception {
        Activity about = menu(R.id.hakkimizda);
        assertEquals(AboutUsActivity.class, about.getClass());
        // The about screen's content holds exactly these two texts.
        assertEquals("[Movyint, çocuklar için çizgi film uygulamasıdır.]", AppDriver.texts(about.findViewById(android.R.id.content)).toString());
        Activity privacy = menu(R.id.privacypolicy);
        // The privacy entry loads its page into the WebView.
        assertEquals("https://policy.example/privacy_policy.php", shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void masterMenuOpensColouringHomeAndParentZone() throws Exception {
        PlayerFlowTest.home();
        Activity master = AppDriver.launch(MasterActivity.class);
        // Each master entry opens its screen: colouring, Home and then the parent zone. Opening
        // the parent zone logs its bolumgetir request with the id shown.
        master.findViewById(R.id.masterpaint).performClick();
        assertEquals(BoyamaActivity.class, AppDriver.settle(master).getClass());
        master.findViewById(R.id.masterchild).performClick();
        assertEquals(HomeActivity.class, AppDriver.settle(master).getClass());
        master.findViewById(R.id.masterparent).performClick();
        assertEquals(ParentZone.class, AppDriver.settle(master).getClass());
        assertTrue(AppDriver.serverSaid("GET /ctfrv2/bolumgetir.php?d=tr&id=999 200"));
    }

    @Test
    public void parentZoneGateThenListOpensPlayer() throws Exception {
        Activity zone = parentZone("");
        View gate = zone.findViewById(R.id.sifrelayout);
        // The question must match "a x b = ?" with both factors from 1 to 6, so the product lies
        // between 1 and 36.
        Matcher m = Pattern.compile("([1-6]) x ([1-6]) = \\?").matcher(((TextView) zone.findViewById(R.id.carpmasoru)).getText());
        assertTrue(m.matches());
        int product = Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2));
        // The answer is not trimmed, so a leading space makes even the right product wrong and
        // keeps the gate shown.
        answer(zone, " " + product);
        assertEquals(View.VISIBLE, gate.getVisibility());
        assertEquals("Yanlış şifre", ShadowToast.getTextOfLatestToast());
        answer(zone, "" + product);
        assertEquals(View.GONE, gate.getVisibility());

        ViewGroup list = zone.findViewById(R.id.lvItems);
        // Once the gate opens, the parent list shows three titles. Tapping the second opens
        // Izleme_Ekrani3 with that video's id cued in AppConfig.
        assertEquals("[Ekran Süresi Nasıl Ayarlanır, Çocukla Birlikte İzlemek, Uyku Düzeni]", AppDriver.texts(list).toString());
        list.getChildAt(1).performClick();
        assertEquals(Izleme_Ekrani3.class, AppDriver.settle(zone).getClass());
        assertEquals("a_GvePbAMyt", AppConfig.cueVideoId);
    }

    @Test
    public void storedPasswordGuardsParentZone() throws Exception {
        Activity zone = parentZone("4321");
        View gate = zone.findViewById(R.id.sifrelayout);
        // With a password stored, the question is not shown, and only the exact password hides the
        // gate.
        assertFalse(zone.findViewById(R.id.carpmasoru).isShown());
        answer(zone, "1234");
        assertEquals(View.VISIBLE, gate.getVisibility());
        answer(zone, "4321");
        assertEquals(View.GONE, gate.getVisibility());
    }

    @Test
    public void failedLoadsLeaveScreensAsTheyWere() throws Exception {
        PlayerFlowTest.home();
        // an episode without value: no row is built, not even for the whole one before it
        AppConfig.episodesJson = "{\"episode\":[{\"name\":\"A\",\"value\":\"v\",\"id\":1},{\"name\":\"B\",\"id\":2}]}";
        assertEquals(0, ((ViewGroup) AppDriver.launch(WatchActivity.class).findViewById(R.id.lvItems)).getChildCount());
        assertEquals(0, ((ViewGroup) AppDriver.launch(ParentZone.class).findViewById(R.id.lvItems)).getChildCount());

        String base = AppConfig.baseUrl;
        AppConfig.baseUrl = base.replace("ctfrv2", "none"); // every request is answered 404
        try {
            Activity master = AppDriver.launch(MasterActivity.class);
            master.findViewById(R.id.masterparent).performClick();
            // With the parent zone's request answered 404, settle returns the master screen
            // itself, so nothing new opened.
            assertEquals(master, AppDriver.settle(master));
            Activity contact = AppDriver.launch(ContactUsActivity.class);
            contact.findViewById(R.id.feedbackbutton).performClick();
            // The failed POST still reaches the server's log, but the contact screen does not
            // finish.
            assertTrue(AppDriver.serverSaid("POST /none/feedbackekle.php?d=tr 404"));
            AppDriver.settle(contact);
            assertFalse(contact.isFinishing());
        } finally {
            // baseUrl is restored even if an assertion fails, so later tests reach the real paths.
            AppConfig.baseUrl = base;
        }
    }
}
