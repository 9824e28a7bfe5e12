/*
 * Lets a parent choose which series stay visible. onCreate builds one checkbox per series in
 * AppConfig.seriesJson, all checked, then unchecks those whose ids are in the saved block list.
 * onBackPressed writes the list back: key yasaklilar_i holds box i's series id when unchecked or 0
 * when checked, with yasakli_size as the count. It also sets AppConfig.rebuildMenu so the menu is
 * rebuilt.
 */
package com.bravovel.movyint.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravovel.movyint.R;
import com.bravovel.movyint.AppConfig;
import com.bravovel.movyint.util.AdUtils;
import com.bravovel.movyint.model.CartoonItem;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreventActivity extends AppCompatActivity {

    private List<CheckBox> checkBoxes;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Saving happens only here, so leaving the screen another way keeps the old list.
     */
    @Override
    public void onBackPressed() {
        prefsEditor.putInt("yasakli_size", checkBoxes.size());
        for (int i = 0; i < checkBoxes.size(); i++) {
            // 0 is written first so a checked box stores 0; for example an unchecked box 2 with id
            // 17 stores yasaklilar_2 = 17.
            prefsEditor.putInt("yasaklilar_" + i, 0);
            if (!checkBoxes.get(i).isChecked()) {
                prefsEditor.putInt("yasaklilar_" + i, checkBoxes.get(i).getId());
            }
        }
        prefsEditor.apply();
        AppConfig.rebuildMenu = true;
        super.onBackPressed();

    }


    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cizgi_film_engelleme);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        checkBoxes = new ArrayList<>();
        final LinearLayout llayarlar = (LinearLayout) findViewById(R.id.llayarlar);

        SharedPreferences prefs = this.getSharedPreferences(
                "IDvalue", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        CartoonItem[] ids = new CartoonItem[0];
        int k = 0;
        try {
            final JSONObject myjson = new JSONObject(AppConfig.seriesJson);
            final JSONArray the_json_array = myjson.getJSONArray("serie");
            // sized to the server's list, which may hold more than 200 series
            ids = new CartoonItem[the_json_array.length()];


            for (int i = 0; i < the_json_array.length(); i++) {
                final JSONObject after = the_json_array.getJSONObject(i);
                ids[i] = new CartoonItem(this, after.getString("name"), after.getInt("id"));
                k++;

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Timber.d("JSONu açamadım...");
        }
        AdUtils.logInt("cizgisize",k);

        SharedPreferences prefsb = getSharedPreferences("IDvalue", 0);
        ArrayList<Integer> yasaklilar = new ArrayList<>();
        // Only keys 0 to size - 1 are read, so entries left from a longer earlier list are
        // ignored.
        final int size = prefsb.getInt("yasakli_size", 0);
        Timber.d("%s", size);

        for (int i = 0; i < size; i++) {
            yasaklilar.add(prefsb.getInt("yasaklilar_" + i, 0));
        }

        // k counts parsed items, so if parsing failed partway only the series built before the
        // error get boxes.
        for (int i = 0; i < k; i++) {

            final CheckBox cb = new CheckBox(this);
            cb.setText(ids[i].name);
            // The series id becomes the view id, which onBackPressed reads back.
            cb.setId(ids[i].id);
            cb.setTextColor(getResources().getColor(R.color.black));
            llayarlar.addView(cb);
            cb.setChecked(true);
            checkBoxes.add(cb);
            for (int j = 0; j < yasaklilar.size(); j++) {
                Timber.d(ids[i].id + "," + yasaklilar.get(j));
                // Matching is by id, not position, so a reordered server list keeps the choices.
                if (ids[i].id == yasaklilar.get(j)) {
                    cb.setChecked(false);
                }
            }
        }
    }


}
