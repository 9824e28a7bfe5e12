package com.bravovel.movyint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovel.movyint.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Settings screen behind its gate. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    private SharedPreferences prefs;

    @Before
    public void clean() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        AppConfig.minutesLeft = 0;
        AppConfig.isLoaded = true;
        AppConfig.rebuildMenu = false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the gate's input and presses its button; answers whether the gate is still shown. */
    private static boolean gate(Activity a, String answer) {
        ((EditText) a.findViewById(R.id.sifreinput)).setText(answer);
        a.findViewById(R.id.sifrebutton).performClick();
        return a.findViewById(R.id.sifrelayout).getVisibility() == View.VISIBLE;
    }

    private static String product(Activity a) {
        String[] question = text(a, R.id.carpmasoru).split(" ");
        return String.valueOf(Integer.parseInt(question[0]) * Integer.parseInt(question[2]));
    }

    @Test
    public void gateThenFiltersLimitAndPasswordSavedBuyUnpaid() {
        SettingsActivity a = AppDriver.launch(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(a, R.id.carpmasoru).matches("[1-6] x [1-6] = \\?"));
        assertFalse(gate(a, product(a)));
        assertEquals(-1, AppConfig.minutesLeft);
        assertFalse(AppConfig.isLoaded);
        assertEquals(View.GONE, a.findViewById(R.id.buybuttonOld).getVisibility()); // show_promo defaults to false

        a.findViewById(R.id.buybutton).performClick();
        assertNull(ShadowDialog.getLatestDialog()); // billing unavailable: no purchase dialog
        a.findViewById(R.id.buybuttonOld).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("reklamsiz", false));

        a.findViewById(R.id.filtreoo).performClick();
        a.findViewById(R.id.suresiniri).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.suresiniriet).getVisibility());
        ((EditText) a.findViewById(R.id.suresiniriet)).setText("30");
        ((EditText) a.findViewById(R.id.newsifre)).setText("1234");
        a.findViewById(R.id.sifrekaydet).performClick();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(0, prefs.getInt("group0value", -1));
        for (String kept : new String[]{"group1value", "group2value", "group3value", "group5value", "isdinishow"}) {
            assertEquals(kept, 1, prefs.getInt(kept, -1));
        }
        assertEquals(30, prefs.getInt("kalandakika", -1));
        assertEquals(30, AppConfig.minutesLeft);
        assertTrue(AppConfig.rebuildMenu);

        a = AppDriver.launch(SettingsActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.carpmasoru).getVisibility());
        assertFalse(gate(a, "1234"));
        assertFalse(((CheckBox) a.findViewById(R.id.filtreoo)).isChecked());
        assertEquals("30", text(a, R.id.suresiniriet));
        a.findViewById(R.id.sifresil).performClick();
        assertEquals("", prefs.getString("password", null));
    }

    @Test
    public void wrongAnswersKeepTheGateAndAnEmptyLimitSavesNone() {
        SettingsActivity a = AppDriver.launch(SettingsActivity.class);
        assertTrue(gate(a, product(a) + "0"));
        assertEquals(a.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.sifreinput));
        assertTrue(AppConfig.isLoaded);

        a.findViewById(R.id.suresiniri).performClick();
        a.onBackPressed();
        assertEquals(-1, prefs.getInt("kalandakika", -1));
        assertEquals(0, AppConfig.minutesLeft);

        prefs.edit().putString("password", "1234").commit();
        a = AppDriver.launch(SettingsActivity.class);
        assertTrue(gate(a, "123"));
        assertTrue(AppConfig.isLoaded);
    }
}
