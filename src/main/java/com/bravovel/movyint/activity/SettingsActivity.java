/*
 * A settings screen that loads and saves preferences in the "IDvalue" SharedPreferences, shows a
 * password or multiplication prompt, and sells ad removal through two BillingProcessor instances,
 * one for a monthly subscription and one for a one-time product. onCreate fills the checkboxes
 * from stored values, starts both billing processors and Remote Config, and wires every button.
 * onBillingInitialized sets the static ready flags that subscribeMonthly and purchaseInApp check
 * before buying, and buying either product stores "reklamsiz" as true. Changes are written back
 * only in onBackPressed, which also sets AppConfig.rebuildMenu.
 */
package com.bravovel.movyint.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bravovel.movyint.R;
import com.bravovel.movyint.AppConfig;

import java.util.Random;

import timber.log.Timber;

public class SettingsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    /**
     * Static, so the values outlive this activity instance within the process; set to true in
     * onBillingInitialized when the item is not yet owned.
     */
    public static boolean inAppReadyToPurchase = false;
    public static boolean subscriptionReadyToPurchase = false;
    /**
     * Each checkbox maps to one preference key that onBackPressed saves: isdinishow, group0value
     * for filtreoo, group1value for filtreos, group2value for filtreen, group3value for filtre9os,
     * group5value for langEduc, kalandakika for suresiniri with durationInput, and giristesifre.
     */
    private CheckBox isdinishowCheck;
    private CheckBox filtreooCheck;
    private CheckBox filtreosCheck;
    private CheckBox filtre9osCheck;
    private CheckBox langEducCheck;
    private CheckBox suresiniriCheck;
    private CheckBox giristesifreCheck;
    private CheckBox filtreenCheck;
    private EditText durationInput;
    /**
     * One editor, created in onCreate, is shared by every handler; each apply commits whatever is
     * pending on it.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Both processors use the same key and report to this activity as their handler.
     */
    private BillingProcessor subscriptionBilling;
    private BillingProcessor inAppBilling;
    private Button buyButtonOld;
    private FirebaseRemoteConfig remoteConfig;

    // purchase an item.
    private void purchaseInApp() {
        // Does nothing, silently, until onBillingInitialized has set inAppReadyToPurchase, which
        // only happens when the product is not yet purchased.
        if (inAppBilling != null && inAppReadyToPurchase) {
            Timber.d("timber billingProcessor != null && readyToPurchase = true");
            inAppBilling.purchase(this, "com.bravovel.movyint.satin_alma");
        }
    }

    /**
     * Matches the dialog button callback signature and ignores its arguments.
     */
    private void onSubscribeClick(DialogInterface dialogInterface, int i) {
        subscribeMonthly();
    }

    private void showSubscriptionDialog(View v) {
        // The dialog is shown only when the billing service is available; otherwise only a toast
        // appears.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Toast.makeText(this,
                    "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder subscriptionBuilder = new AlertDialog.Builder(this);
            subscriptionBuilder.setIcon(R.drawable.big);
            subscriptionBuilder.setTitle("Remove Ad Subscription");
            // Set Subscription description
            subscriptionBuilder.setMessage("This subscription is a monthly recurring subscription, removes ads from the app.\n" +
                    "When you have a subscription to this, you will not see advertisements in the app.\n" +
                    "The subscription repeats every month until you cancel your subscription.\n" +
                    "You can unsubscribe from Play Store Subscription.");
            subscriptionBuilder.setPositiveButton("Subscribe", (dialog, which) -> onSubscribeClick(dialog, which));
            subscriptionBuilder.setNegativeButton(R.string.no, null);
            subscriptionBuilder.show();
        }
    }

    private void onBuyOldClick(View v) {
        // After the availability toast it still calls purchaseInApp, whose own null and ready
        // checks decide whether a purchase starts.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Toast.makeText(this,
                    "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT).show();
        }
        purchaseInApp();
    }

    private void openLanguageChooser(View v) {
        // Sets firstLaunch before starting ChooseLangActivity.
        AppConfig.firstLaunch = true;
        startActivity(new Intent(this, ChooseLangActivity.class));
    }

    private void toggleDurationInput(CompoundButton buttonView, boolean isChecked) {
        // Shows the minutes field only while the time-limit box is checked. Because this listener
        // is attached before onCreate restores that box, restoring a stored limit also reveals the
        // field.
        durationInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses plain case-sensitive string equality with the stored password. On a match it hides the
     * prompt and keyboard, clears the field, and resets AppConfig.isLoaded to false and
     * minutesLeft to -1; on a mismatch it only clears the field and shows a toast.
     */
    private void checkPassword(EditText passwordInput, String password, LinearLayout passwordLayout, View v) {
        String userInput = passwordInput.getText().toString();
        if (userInput.equals(password)) {
            passwordLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hide the virtual keyboard
                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            }
            passwordInput.setText("");
            AppConfig.isLoaded = false;
            AppConfig.minutesLeft = -1;
        } else {
            Toast.makeText(this, getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
            passwordInput.setText("");
        }
    }

    private void checkMathAnswer(EditText passwordInput, int factor1, int factor2, LinearLayout passwordLayout, View v) {
        String userInput = passwordInput.getText().toString();
        // The answer must be exactly the decimal product: for 4 x 6 only "24" passes, while " 24"
        // or "024" fails the string comparison.
        if (userInput.equals("" + (factor1 * factor2))) {
            passwordLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hide the virtual keyboard
                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            }
            passwordInput.setText("");
            AppConfig.isLoaded = false;
            AppConfig.minutesLeft = -1;
        } else {
            Toast.makeText(this, getResources().getString(R.string.wrongpassword), Toast.LENGTH_SHORT).show();
            passwordInput.setText("");
        }
    }

    private void openCartoonBlockScreen(View v) {
        startActivity(new Intent(this, PreventActivity.class));
    }

    private void savePassword(TextView newPasswordInput, View v) {
        // Stores the text as typed. Saving an empty field stores "", which onCreate treats the
        // same as no password.
        prefsEditor.putString("password", newPasswordInput.getText().toString());
        prefsEditor.apply();
        Toast.makeText(this, getResources().getString(R.string.savedpassword), Toast.LENGTH_SHORT).show();
    }

    private void deletePassword(View v) {
        prefsEditor.putString("password", "");
        prefsEditor.apply();
        Toast.makeText(this, getResources().getString(R.string.deletedpassword), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a successful fetch changes the old buy button; on failure it keeps the visibility set
     * by the layout.
     */
    private void onRemoteConfigFetched(Task task) {
        if (task.isSuccessful()) {
            Timber.d("timber mFirebaseRemoteConfig task is successfull");
            final boolean updated = remoteConfig.getBoolean("show_promo");
            if (updated) {
                buyButtonOld.setVisibility(View.VISIBLE);
            } else {
                buyButtonOld.setVisibility(View.GONE);
            }
        }
    }

    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder remoteConfigSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // Fetched values are cached for at least 3600 seconds, so a change on the server can take
        // up to an hour to show; the XML defaults apply until a fetch succeeds.
        remoteConfigSettingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings configSettings = remoteConfigSettingsBuilder.build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Binding the listener to this activity ties it to the activity's lifecycle.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task1 -> onRemoteConfigFetched(task1));
    }

    private void subscribeMonthly() {
        Timber.d("timber subscribeMonthly started");
        // Like purchaseInApp, this is a silent no-op until onBillingInitialized has marked the
        // subscription as available to buy.
        if (subscriptionBilling != null && subscriptionReadyToPurchase) {
            Timber.d("timber billingProcessor != null && readyToPurchase = true");
            subscriptionBilling.subscribe(this, "aylik_abonelik");
        }
    }

    /**
     * Both product ids grant the same "reklamsiz" flag, and other ids are ignored. The buy
     * button's label updates only on the next onCreate.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Timber.d("timber onProductPurchased basladi");
        if (productId.equals("aylik_abonelik") || productId.equals("com.bravovel.movyint.satin_alma")) {
            Timber.d("timber onProductPurchased productId.equals(Constants.SKU_MONTHLY");
            SharedPreferences prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("reklamsiz", true);
            editor.apply();
            Toast.makeText(this, getResources().getString(R.string.succesfullbuy), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPurchaseHistoryRestored() {    }

    /**
     * Maps billing response codes to messages. Code 1 shows its own toast and returns early, so it
     * skips the shared toast at the end, and unlisted codes fall to the default message.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        String errorMessage;
        switch (errorCode) {
            case 6:
                errorMessage = "Fatal biling error.";
                break;
            case 3:
                errorMessage = "Billing API version unavailable.";
                break;
            case 2:
                errorMessage = "Billing service unavailable.";
                break;
            case 7:
                errorMessage = "Item is already owned.";
                break;
            case 1:
                Toast.makeText(this, "Kullanıcı tarafından iptal edildi", Toast.LENGTH_SHORT)
                        .show();
                return;
            case 4:
                errorMessage = "The requested item is unavailable.";
                break;
            case 8:
                errorMessage = "Failed to consume this item since it has not yet been purchased.";
                break;
            case 5:
                errorMessage = "Developer error: invalid arguments provided to the API.";
                break;
            default:
                errorMessage = "Unknown billing error";
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * The two loops only log. Readiness is decided by isSubscribed and isPurchased, and an owned
     * item leaves its ready flag unchanged. This reads both processors whichever of them finished
     * initializing.
     */
    @Override
    public void onBillingInitialized() {
        Timber.d("timber onBillingInitialized basladi");
        for (String sku : subscriptionBilling.listOwnedSubscriptions()) {
            Timber.d("timber ownedSku lari kontrol ediyor");
            if (sku.equals("aylik_abonelik")) {
                Timber.d("timber aboneliginiz devam etmektedir");
                break;
            }
        }

        boolean isSubscribed = subscriptionBilling.isSubscribed("aylik_abonelik");
        if (isSubscribed) {
            Timber.d("timber aboneliginiz devam etmektedir");
        } else {
            subscriptionReadyToPurchase = true;
            Timber.d("timber readyToPurchase degeri: %b", true);
        }

        for (String sku : inAppBilling.listOwnedProducts()) {
            Timber.d("timber ownedSkuInApp lari kontrol ediyor");
            if (sku.equals("com.bravovel.movyint.satin_alma")) {
                Timber.d("timber aboneliginiz devam etmektedir");
                break;
            }
        }

        boolean isUnlocked = inAppBilling.isPurchased("com.bravovel.movyint.satin_alma");
        if (isUnlocked) {
            Timber.d("timber aboneliginiz devam etmektedir");
        } else {
            inAppReadyToPurchase = true;
            Timber.d("timber readyToPurchase degeri: %b", true);
        }
    }

    /**
     * Only subscriptionBilling is offered the result; when it does not claim it, the default
     * activity handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!subscriptionBilling.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Leaving by back is the only way shown that saves; each checkbox is written as 1 or 0, and
     * giristesifre as a boolean.
     */
    @Override
    public void onBackPressed() {
        if (isdinishowCheck.isChecked()) {
            prefsEditor.putInt("isdinishow", 1);
        } else {
            prefsEditor.putInt("isdinishow", 0);
        }

        if (filtreooCheck.isChecked()) {
            prefsEditor.putInt("group0value", 1);
        } else {
            prefsEditor.putInt("group0value", 0);
        }

        if (filtre9osCheck.isChecked()) {
            prefsEditor.putInt("group3value", 1);
        } else {
            prefsEditor.putInt("group3value", 0);
        }

        if (langEducCheck.isChecked()) {
            prefsEditor.putInt("group5value", 1);
        } else {
            prefsEditor.putInt("group5value", 0);
        }

        if (filtreenCheck.isChecked()) {
            prefsEditor.putInt("group2value", 1);
        } else {
            prefsEditor.putInt("group2value", 0);
        }

        if (filtreosCheck.isChecked()) {
            prefsEditor.putInt("group1value", 1);
        } else {
            prefsEditor.putInt("group1value", 0);
        }

        // A checked box with an empty field leaves both kalandakika and AppConfig.minutesLeft as
        // they were; an unchecked box stores -1 in both.
        if (suresiniriCheck.isChecked()) {
            if (durationInput.getText().toString().length() > 0) {
                prefsEditor.putInt("kalandakika", Integer.parseInt(durationInput.getText().toString()));
                AppConfig.minutesLeft = Integer.parseInt(durationInput.getText().toString());
            }
        } else {
            prefsEditor.putInt("kalandakika", -1);
            AppConfig.minutesLeft = -1;
        }

        if (giristesifreCheck.isChecked()) {
            prefsEditor.putBoolean("giristesifre", true);
        } else {
            prefsEditor.putBoolean("giristesifre", false);
        }

        prefsEditor.apply();

        // Set on every back press, whether or not anything changed.
        AppConfig.rebuildMenu = true;

        super.onBackPressed();
    }

    /**
     * Checkboxes are first checked as defaults, then unchecked where the stored value is 0;
     * missing keys default to 1, so on a first run every box stays checked. The time limit
     * defaults to -1, which means no limit.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ayarlar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        isdinishowCheck = (CheckBox) findViewById(R.id.isdinishow);
        filtreooCheck = (CheckBox) findViewById(R.id.filtreoo);
        filtreosCheck = (CheckBox) findViewById(R.id.filtreos);
        filtre9osCheck = (CheckBox) findViewById(R.id.filtre9os);
        langEducCheck = (CheckBox) findViewById(R.id.filtre_lang_educ);
        isdinishowCheck.setChecked(true);
        filtreooCheck.setChecked(true);
        filtreosCheck.setChecked(true);
        langEducCheck.setChecked(true);
        filtre9osCheck.setChecked(true);
        suresiniriCheck = (CheckBox) findViewById(R.id.suresiniri);
        durationInput = (EditText) findViewById(R.id.suresiniriet);
        giristesifreCheck = (CheckBox) findViewById(R.id.giristesifre);
        filtreenCheck = (CheckBox) findViewById(R.id.filtreen);
        filtreenCheck.setChecked(true);

        final SharedPreferences prefs = getSharedPreferences("IDvalue", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        Button buyButton = (Button) findViewById(R.id.buybutton);

        String base64Key = "YOUR_PLAY_LICENSE_KEY";
        subscriptionBilling = new BillingProcessor(this, base64Key, this);
        subscriptionBilling.initialize();
        // Any owned subscription or product stores "reklamsiz" as true and shows the success toast
        // each time this screen opens.
        boolean isSubscribed = subscriptionBilling.isSubscribed("aylik_abonelik");
        if (isSubscribed) {
            prefsEditor.putBoolean("reklamsiz", true);
            prefsEditor.apply();
            Toast.makeText(this, getResources().getString(R.string.succesfullbuy), Toast.LENGTH_SHORT).show();
        }
        String InaapProductId = "com.bravovel.movyint.satin_alma";
        inAppBilling = new BillingProcessor(this, base64Key, this);
        inAppBilling.initialize();
        boolean isUnlocked = inAppBilling.isPurchased(InaapProductId);
        if (isUnlocked) {
            prefsEditor.putBoolean("reklamsiz", true);
            prefsEditor.apply();
            Toast.makeText(this, getResources().getString(R.string.succesfullbuy), Toast.LENGTH_SHORT).show();
        }
        buyButton.setOnClickListener(v -> showSubscriptionDialog(v));

        buyButtonOld = (Button) findViewById(R.id.buybuttonOld);
        initRemoteConfig();
        buyButtonOld.setOnClickListener(v -> onBuyOldClick(v));
        Button chooseLangButton = (Button) findViewById(R.id.chooselang);
        chooseLangButton.setOnClickListener(v -> openLanguageChooser(v));
        suresiniriCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            toggleDurationInput(buttonView, isChecked);
        });


        String password = prefs.getString("password", "");
        final int isdinishowvalue = prefs.getInt("isdinishow", 1);
        final int group0deger = prefs.getInt("group0value", 1);
        final int group1deger = prefs.getInt("group1value", 1);
        final int group3deger = prefs.getInt("group3value", 1);
        final int group5deger = prefs.getInt("group5value", 1);
        final int sure = prefs.getInt("kalandakika", -1);
        final boolean sif = prefs.getBoolean("giristesifre", false);
        final int group2deger = prefs.getInt("group2value", 1);
        if (group0deger == 0) {
            filtreooCheck.setChecked(false);
        }
        if (group3deger == 0) {
            filtre9osCheck.setChecked(false);
        }
        if (group1deger == 0) {
            filtreosCheck.setChecked(false);
        }
        if (group2deger == 0) {
            filtreenCheck.setChecked(false);
        }
        if (group5deger == 0) {
            langEducCheck.setChecked(false);
        }
        if (isdinishowvalue == 0) {
            isdinishowCheck.setChecked(false);
        }
        // Any stored value of 0 or more counts as an active limit; the field shows the current
        // AppConfig.minutesLeft.
        if (sure >= 0) {
            suresiniriCheck.setChecked(true);
            durationInput.setText("" + AppConfig.minutesLeft);
        }
        boolean removeAd = prefs.getBoolean("reklamsiz", false);
        // Only the new buy button is disabled and relabeled; buyButtonOld stays under Remote
        // Config control.
        if (removeAd) {
            buyButton.setClickable(false);
            buyButton.setText(getResources().getString(R.string.zatenalindi));
        }

        if (sif) {
            giristesifreCheck.setChecked(true);
        } else {
            giristesifreCheck.setChecked(false);
        }

        LinearLayout posssifrelayout = (LinearLayout) findViewById(R.id.sifrelayout);
        // With a stored password, the multiplication hint and question are hidden and the same
        // input and button check the password instead.
        if (!password.isEmpty()) {
            final Button sifrebutton = (Button) findViewById(R.id.sifrebutton);
            final EditText sifreinput = (EditText) findViewById(R.id.sifreinput);
            TextView carpmabilgi = (TextView) findViewById(R.id.carpmabilgi);
            TextView carpmasoru = (TextView) findViewById(R.id.carpmasoru);
            carpmabilgi.setVisibility(View.GONE);
            carpmasoru.setVisibility(View.GONE);
            posssifrelayout.setVisibility(View.VISIBLE);
            sifrebutton.setOnClickListener(v -> checkPassword(sifreinput, password, posssifrelayout, v));
        } else {
            // No password set: ask a simple multiplication question instead
            TextView carpmasoru = (TextView) findViewById(R.id.carpmasoru);
            posssifrelayout.setVisibility(View.VISIBLE);
            final Button sifrebutton = (Button) findViewById(R.id.sifrebutton);
            final EditText sifreinput = (EditText) findViewById(R.id.sifreinput);
            Random random = new Random();
            // nextInt(6) gives 0 to 5, so each factor is 1 to 6 and products range from 1 to 36; a
            // new question is drawn on every onCreate, including after recreation.
            final int carpan1 = random.nextInt(6) + 1;
            int carpan2 = random.nextInt(6) + 1;

            carpmasoru.setText(carpan1 + " x " + carpan2 + " = ?");
            sifreinput.setHint("Cevap");
            sifrebutton.setOnClickListener(v -> checkMathAnswer(sifreinput, carpan1, carpan2, posssifrelayout, v));
        }

        final Button cizgiengelbutton = (Button) findViewById(R.id.select_cizgifilm_engelleme);
        cizgiengelbutton.setOnClickListener(v -> openCartoonBlockScreen(v));

        final Button sifrekaydetbutton = (Button) findViewById(R.id.sifrekaydet);
        final TextView newsifre = (TextView) findViewById(R.id.newsifre);
        sifrekaydetbutton.setOnClickListener(v -> savePassword(newsifre, v));

        final Button sifresilbutton = (Button) findViewById(R.id.sifresil);
        sifresilbutton.setOnClickListener(v -> deletePassword(v));
    }
}
