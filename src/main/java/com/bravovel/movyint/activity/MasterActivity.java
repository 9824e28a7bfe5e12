/*
 * Menu screen with three tappable areas: painting, the child's home list, and the parent zone. The
 * parent-zone tile sets a fixed series id and downloads that series' episode list on a worker
 * thread into AppConfig.episodesJson. Only after that does it start ParentZone, which parses that
 * string. A message dialog with an OK button is shown each time the activity is created.
 */
package com.bravovel.movyint.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.movyint.R;
import com.bravovel.movyint.AppConfig;
import com.bravovel.movyint.util.AdUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MasterActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate; each one only carries a click listener.
     */
    LinearLayout paintLayout,childLayout,parentLayout;

    /**
     * Runs off the UI thread because the read blocks; lines are joined without separators. On any
     * failure the error is only logged and ParentZone is not opened, so the tap shows no result.
     */
    private void fetchEpisodeList() {
        try {
            // The id comes from AppConfig.selectedSeriesId, which openParentZone sets just before this call.
            URL eps_url = new URL(AppConfig.baseUrl+"bolumgetir.php?d=" + AppConfig.languageCode+"&id="+ AppConfig.selectedSeriesId);
            HttpURLConnection connection = (HttpURLConnection) eps_url.openConnection();
            connection.connect();
            InputStream stream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            AppConfig.episodesJson = buffer.toString();
            // Started only after episodesJson holds the new body, since ParentZone reads it in
            // onCreate.
            startActivity(new Intent(MasterActivity.this, ParentZone.class));
        } catch (Exception e) {
            e.printStackTrace();
            AdUtils.d("hata",e.getMessage());
        }
    }

    void openParentZone() {
        // The fixed id 999 is sent in the request, and ParentZone later uses it to name its
        // fallback thumbnail drawable.
        AppConfig.selectedSeriesId = 999;
        new Thread(this::fetchEpisodeList).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        paintLayout=(LinearLayout)findViewById(R.id.masterpaint);
        childLayout=(LinearLayout)findViewById(R.id.masterchild);
        parentLayout=(LinearLayout)findViewById(R.id.masterparent);
        paintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent boyamaintent=new Intent(MasterActivity.this,BoyamaActivity.class);
                startActivity(boyamaintent);
            }
        });
        childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent childintent=new Intent(MasterActivity.this,HomeActivity.class);
                startActivity(childintent);
            }
        });
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openParentZone();
            }
        });
        //Tamam düğmesine tıklandığı takdirde yapılacak işlem bu şekilde belirlenir
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // The listener body is empty, so OK only closes the dialog.
        adb.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
            //eğer tamam butonunu presslersen
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        adb.setTitle("");//başlığı belirtilir
        adb.setMessage(getResources().getString(R.string.mastermessage));//alt yazıyı belirtiyoruz
        adb.show();//ve en son önceden oluşturduğumuz builder'ı çalıştır diyoruz
    }

}
