/*
 * Shows a contact screen with a feedback form and links to an Instagram page and an email
 * composer. Tapping send starts a thread that runs sendFeedback. It builds a JSON object from the
 * two text fields, turns it into a URL-encoded form with encodeForm, and POSTs it to the feedback
 * script with the language code in the query. A 200 response closes the screen and shows a sent
 * toast; an exception shows the offline toast. The connection, streams and response text live in
 * fields that each run overwrites.
 */
package com.bravovel.movyint.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.movyint.AppConfig;
import com.bravovel.movyint.R;
import com.bravovel.movyint.util.AdUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {

    private URL feedbackUrl;
    private JSONObject feedbackJson;
    private EditText emailField;
    private EditText feedbackField;

    private OutputStream outputStream;
    private BufferedWriter writer;

    private HttpURLConnection connection;
    private BufferedReader reader;

    private StringBuilder responseBuilder;
    private String responseLine;

    private void showSentToast() {
        Toast.makeText(
                this, getResources().getString(R.string.gonderildi),
                Toast.LENGTH_LONG
        ).show();
    }

    /**
     * Runs off the main thread; synchronized makes a second tap wait for the first request to
     * finish instead of sharing the fields at the same time.
     */
    private synchronized void sendFeedback() {
        try
        {
            feedbackUrl = new URL(AppConfig.baseUrl + "feedbackekle.php?d=" + AppConfig.languageCode);
            feedbackJson = new JSONObject();

            feedbackJson.put("email", emailField.getText().toString());
            feedbackJson.put("feedback", feedbackField.getText().toString());
            // The device type is sent as the string 1 on every request.
            feedbackJson.put("device_type", "1");

            // Logs the full payload, including the entered email, through Timber.
            timber.log.Timber.i(feedbackJson.toString());

            // Create connection
            connection = (HttpURLConnection) feedbackUrl.openConnection();
            // Both timeouts are 15 seconds; a stalled server ends in the exception branch and
            // shows the offline toast.
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            outputStream = connection.getOutputStream();
            writer = new BufferedWriter( new OutputStreamWriter(outputStream, "UTF-8"));
            // The body is sent as form fields, not as JSON text, even though it is built from a
            // JSONObject.
            writer.write(encodeForm(feedbackJson));
            writer.flush();
            writer.close();
            outputStream.close();

            // Any status other than 200 falls through with no toast and the screen left open.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader( new InputStreamReader(connection.getInputStream()));
                responseBuilder = new StringBuilder();

                // Reads only one line of the response, and the result is not used afterwards.
                if ( (responseLine = reader.readLine()) != null) {
                    responseBuilder.append(responseLine);
                }

                reader.close();
                finish();

                // Toasts must be shown from the UI thread, so the message is posted back with
                // runOnUiThread.
                runOnUiThread(() -> ContactUsActivity.this.showSentToast() );
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            AdUtils.d("hata",ex.getMessage());
            runOnUiThread(() -> Toast.makeText(this, R.string.notonline, Toast.LENGTH_LONG).show());
        }
    }

    private void onSendClicked(View v) {
        Thread thread = new Thread(this::sendFeedback);
        thread.start();
    }

    private void onInstagramClicked(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getResources().getString(R.string.instagramURL) ));
        this.startActivity(intent);
    }

    private void onEmailClicked(View v) {
        String emailAddress = this.getResources().getString(R.string.mail);
        String appName = this.getResources().getString(R.string.app_name);
        // The subject is the app name followed by Support; the body is empty but still encoded
        // into the URI.
        String emailSubject = appName + " Support";
        String emailMessage = "";

        Uri uri = Uri.parse(
                "mailto:" + emailAddress + "?subject="
                        + Uri.encode(emailSubject) + "&body=" + Uri.encode(emailMessage)
        );

        // ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);

        this.startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    public String encodeForm(JSONObject json) throws UnsupportedEncodingException, JSONException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Iterator<String> itr = json.keys(); itr.hasNext();) {
            String key = itr.next();
            Object value = json.get(key);

            if (first) {
                first = false;
            }
            else {
                result.append("&");
            }

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            // Values go through toString, so non-string JSON values are sent as their text form.
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }

        return result.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bize_ulasin);

        LinearLayout mailBtn = (LinearLayout) findViewById(R.id.mailll);
        LinearLayout instaBtn = (LinearLayout) findViewById(R.id.install);
        emailField = (EditText) findViewById(R.id.feedbackemail);
        feedbackField = (EditText) findViewById(R.id.feedbackfeedback);

        Button sendBtn = (Button) findViewById(R.id.feedbackbutton);
        sendBtn.setOnClickListener(v -> onSendClicked( v ) );

        instaBtn.setOnClickListener( v -> onInstagramClicked( v ) );
        mailBtn.setOnClickListener( v -> onEmailClicked( v ) );
    }
}
