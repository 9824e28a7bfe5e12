/*
 * Downloads an episode list from the server, shows it in a list that narrows as the user types or
 * speaks a query, and opens the tapped episode in a player screen. onCreate builds the views and
 * an empty adapter, then starts a background thread that runs fetchEpisodes, which parses the
 * JSON, drops episodes of blocked series and gives the rest to the adapter on the UI thread. Taps
 * go to openEpisode, which passes the choice through static AppConfig fields before it starts a
 * player activity. The microphone button starts speech recognition, and its first result becomes
 * the search query.
 */
package com.bravovel.movyint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.bravovel.movyint.Izleme_Ekrani;
import com.bravovel.movyint.Izleme_Ekrani2;
import com.bravovel.movyint.R;
import com.bravovel.movyint.AppConfig;
import com.bravovel.movyint.model.Episode;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class SearchActivity extends AppCompatActivity {

    /**
     * Wraps the episodes list; ArrayAdapter's built-in filter matches the query against each
     * item's toString text.
     */
    public ArrayAdapter<Episode> adapter;
    public ListView resultList = null;
    private List<Episode> episodes = null;
    private ImageButton speakButton;
    SearchView searchView;
    /**
     * Used only inside fetchEpisodes on the background thread, as are reader and line.
     */
    private HttpURLConnection connection;
    private BufferedReader reader;
    private String line;

    /**
     * Must run off the main thread, since Android rejects network calls on the UI thread; onCreate
     * calls it from a new Thread. Any failure here, whether network, bad JSON or a missing key,
     * ends in the catch block and a toast.
     */
    private void fetchEpisodes() {
        try {
            // The list depends on the chosen language, which is sent as the d query parameter.
            URL url = new URL(AppConfig.baseUrl + "arama.php?d=" + AppConfig.languageCode);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buffer = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            JSONObject json = new JSONObject(buffer.toString());
            // Expects a top-level object holding an "episode" array whose items carry serie, name,
            // value and id.
            JSONArray movies = json.getJSONArray("episode");
            // filled here and handed to the adapter on the UI thread, which shows and filters it
            List<Episode> results = new ArrayList<>();
            for (int i = 0; i < movies.length(); i++) {
                JSONObject movie = movies.getJSONObject(i);
                // Skip episodes whose series is already in the blocked list
                boolean found = false;
                // Linear scan for each episode, so the cost is episodes times blocked ids; for
                // example, serie 12 against blocked [3, 12] sets found at k = 1 and the episode is
                // left out.
                for (int k = 0; k < AppConfig.blockedSeriesIds.size(); k++) {
                    Timber.d(movie.getInt("serie") + "," + AppConfig.blockedSeriesIds.get(k));
                    if (movie.getInt("serie") == AppConfig.blockedSeriesIds.get(k)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    results.add(new Episode(movie.getString("name"), movie.getString("value"), movie.getInt("id")));
                }
            }

            connection.disconnect();
            // The adapter may only be changed on the UI thread. Refiltering with the current query
            // makes text typed during the download apply to the new items.
            runOnUiThread(() -> {
                adapter.clear();
                adapter.addAll(results);
                adapter.getFilter().filter(searchView.getQuery());
            });

        } catch (Exception e) {
            Timber.d("timber error: %s", e.getMessage());
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(this, R.string.notonline, Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Nothing happens for a null item. The selection travels only through AppConfig statics,
     * because the started intent carries no extras; each open also records the id in
     * watchedEpisodeIds and bumps episodeOpenCount.
     */
    private void openEpisode(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getItem(position) != null) {
            searchView.clearFocus();
            AppConfig.cueVideoId = adapter.getItem(position).getValue();
            AppConfig.episodeTitle = adapter.getItem(position).name;
            int selectedEpisodeId = adapter.getItem(position).getId();
            AppConfig.watchedEpisodeIds.add(selectedEpisodeId);
            AppConfig.episodeOpenCount++;
            Intent intent;
            // With useYoutube false, PlayerActivity opens; with it true, playerChoice 1 picks
            // Izleme_Ekrani2 and any other value picks Izleme_Ekrani.
            if (!AppConfig.useYoutube) {
                intent = new Intent(this, PlayerActivity.class);
            } else if (AppConfig.playerChoice == 1) {
                intent = new Intent(this, Izleme_Ekrani2.class);
            } else {
                intent = new Intent(this, Izleme_Ekrani.class);
            }
            startActivity(intent);
        }
    }

    private void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Konusunuz..");
        try {
            // Request code 10000 must match the check in onActivityResult. The catch shows the
            // exception message when no recognizer activity can be started.
            startActivityForResult(intent, 10000);
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the first entry of EXTRA_RESULTS, the recognizer's most likely match. Setting it with
     * submit false fires onQueryTextChange, which filters the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            Log.d("soylenen", result.get(0));
            searchView.setQuery(result.get(0), false);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_arama);

        searchView = (SearchView) findViewById(R.id.search_view1);
        resultList = (ListView) findViewById(R.id.search_result_list);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        speakButton = (ImageButton) findViewById(R.id.speakbtn);

        episodes = new ArrayList<Episode>();
        adapter = new ArrayAdapter<Episode>(this, android.R.layout.simple_list_item_1, episodes);
        resultList.setAdapter(adapter);

        Thread thread = new Thread(() -> {
            fetchEpisodes();
        });
        thread.start();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                Log.d("search", query);
                if (adapter != null) {
                    Log.d("search", "filtre");
                    adapter.getFilter().filter(query);
                }
                // Returning false leaves SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpeechRecognition();
            }
        });
        resultList.setOnItemClickListener((parent, view, position, id) -> openEpisode(parent, view, position, id));
    }
}
