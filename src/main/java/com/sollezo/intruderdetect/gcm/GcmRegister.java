/*
 * Screen where the user registers this device with the app server, or updates an existing
 * registration. RegisterUser checks the email, its confirmation and the password. It then saves
 * the email, device name and password hash to the "UserDetails" preferences, shows a progress
 * dialog and starts RegistrationIntentService. The outcome arrives as a local
 * REGISTRATION_COMPLETE broadcast, which is heard only between onResume and onPause. The receiver
 * reads TOKEN_RECEIVED and SERVER_RESPONSE and passes the text to reportServerStatus, which
 * records success or clears the password and then shows GcmregstatusConfirmation.
 */
package com.sollezo.intruderdetect.gcm;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sollezo.intruderdetect.GcmregstatusConfirmation;
import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.ui.DialogCallback;
import com.google.android.gms.ads.AdView;

public class GcmRegister extends FragmentActivity implements DialogCallback {
    public static final String TAG = "GcmRegister";
    /**
     * Static and reassigned in each onCreate; onResume and onPause register and unregister
     * whichever receiver was created last.
     */
    private static BroadcastReceiver mRegistrationBroadcastReceiver;
    private ProgressDialog prgDialog;
    private EditText emailET;
    private EditText email_confirmET;
    private EditText passwordET;
    private TextView regTopicTV;
    private EditText displaynameET;
    private Button registerBt;
    private Button resetPwBt;
    private String regId = "";
    private String emailID = "";
    private String emailConfirm = "";
    private String deviceName = "";
    private String enteredPwd = "";
    private String storedPw = "";
    private String dftEmail = "";
    private boolean isRegistered;
    private Context applicationContext;
    private SharedPreferences gcmPrefs;
    private SharedPreferences dftPreferences;
    private AdView adView;
    private GcmregstatusConfirmation gcmRegStatus;
    private RelativeLayout mainLayout;
    /**
     * Set only by an answer starting with "S-". It decides whether closing the status dialog also
     * closes this screen.
     */
    private boolean GcmRegStatusOk = false;
    /**
     * True while the confirmation field is in play; RegisterUser then requires both emails to
     * match.
     */
    private boolean compareEmail = false;

    @Override
    public void onPause() {
        // LocalBroadcastManager does not queue broadcasts, so a result sent while paused never
        // reaches this screen. The progress dialog is dismissed here too.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
        if (prgDialog != null) {
            prgDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(GcmConstants.REGISTRATION_COMPLETE));
    }

    private void hiddenInputMethod() {
        // hideSoftInputFromWindow needs a window token, so nothing is done when no view has focus.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Decides by prefix. "S-..." marks the device registered, copies the email into the default
     * preferences' "to_email" when it differs, and turns "send_email" on. Any other text, such as
     * "GCM_Server_NOT_AVAILABLE" or "E-S100...", is a failure, and "E-S100" also reveals the reset
     * button for a device not registered before. Every status ends in the status dialog.
     */
    private void reportServerStatus(String status) {
        final SharedPreferences.Editor gcmEditor = gcmPrefs.edit();
        prgDialog.hide();
        if (prgDialog != null) {
            prgDialog.dismiss();
        }
        if (status.startsWith("S-")) {
            GcmRegStatusOk = true;
            gcmEditor.putBoolean(GcmConstants.REGISTERED, true);
            gcmEditor.commit();
            final SharedPreferences.Editor dftEditor = dftPreferences.edit();
            if (! TextUtils.equals(emailID, dftEmail)) {
                dftEditor.putString("to_email", emailID);
            }
            dftEditor.putBoolean("send_email", true);
            dftEditor.commit();
        } else {
            // isRegistered was read in onCreate. A device already registered keeps its stored
            // password hash after a failed update; a new one has it cleared, so its next attempt
            // accepts any password.
            if (!isRegistered) {
                gcmEditor.putString(GcmConstants.PWD, "");
                gcmEditor.commit();
                if (status.startsWith("E-S100")) {
                    resetPwBt.setVisibility(Button.VISIBLE);
                }
            }
        }
        gcmRegStatus = GcmregstatusConfirmation.newInstance(this, status);
        gcmRegStatus.show(getSupportFragmentManager(), TAG);
    }

    /**
     * commit writes synchronously, so the email, nickname and password hash that the registration
     * post reads are saved before RegisterUser starts the service. TOKEN_REFRESH is reset to
     * false.
     */
    private void storeRegIdinSharedPref() {
        SharedPreferences.Editor gcmEditor = gcmPrefs.edit();
        gcmEditor.putString(GcmConstants.EMAIL_ID, emailID);
        gcmEditor.putString(GcmConstants.DEV_NICKNAME, deviceName);
        gcmEditor.putBoolean(GcmConstants.TOKEN_REFRESH, false);
        // Only the Utility.sha1 result is stored, and that value is what the registration post
        // sends as "password".
        gcmEditor.putString(GcmConstants.PWD, Utility.sha1(passwordET.getText().toString()));
        gcmEditor.commit();
    }

    // Validates the entered details and starts the registration service
    public void RegisterUser(View view) {
        emailID = emailET.getText().toString();
        emailConfirm = email_confirmET.getText().toString();
        deviceName = displaynameET.getText().toString();
        enteredPwd = passwordET.getText().toString();
        hiddenInputMethod();
        if (compareEmail) {
            if (!emailID.equalsIgnoreCase(emailConfirm)) {
                Toast.makeText(applicationContext, getResources().getString(R.string.gcmregister_email_not_match),
                        Toast.LENGTH_LONG).show();
                return;
            }
        }

        if ((!TextUtils.isEmpty(emailID)) && (Utility.validate(emailID))) {
            if ((!TextUtils.isEmpty(enteredPwd))) {
                storedPw = gcmPrefs.getString(GcmConstants.PWD, "");
                // With no stored hash, any non-empty password is accepted; otherwise the password
                // must match the stored hash. For example, after a failed first registration
                // reportServerStatus clears the hash, so the next try takes a new password.
                if (TextUtils.isEmpty(storedPw) | ((!TextUtils.isEmpty(storedPw)) && (Utility.compareSha1(enteredPwd, storedPw)))) {
                prgDialog.show();
                storeRegIdinSharedPref();
                startService(new Intent(this, RegistrationIntentService.class));

                } else {
                    Toast.makeText(applicationContext, getResources().getString(R.string.gcmregister_invalid_password),
                            Toast.LENGTH_LONG).show();
                    resetPwBt.setVisibility(Button.VISIBLE);
                }
            } else {
                Toast.makeText(applicationContext, getResources().getString(R.string.gcmregister_enter_password),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(applicationContext, getResources().getString(R.string.gcmregister_invalid_email),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the cloud help page for resetting the password and hides the reset button again.
     */
    public void ResetPassword(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(GcmConstants.APP_CLOUDHELP_URL));
        startActivity(i);
        resetPwBt.setVisibility(Button.GONE);
    }

    @Override
    public void doNegativeClick(String choice) {
        // After a failure the screen stays open, so the user can correct the details and retry.
        if (GcmRegStatusOk) {
            finish();
        }
    }

    @Override
    public void doPositiveClick(String choice) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcmregister_activity);
        mainLayout = (RelativeLayout) findViewById(R.id.gcmregisterview);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        applicationContext = getApplicationContext();
        emailET = (EditText) findViewById(R.id.email);
        email_confirmET = (EditText) findViewById(R.id.email_confirm);
        // Touching the email field shows the confirmation field and turns matching on. Returning
        // false lets the touch go on to focus the field as usual.
        emailET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                email_confirmET.setVisibility(EditText.VISIBLE);
                compareEmail = true;
                return false;
            }
        });
        passwordET = (EditText) findViewById(R.id.password);
        displaynameET = (EditText) findViewById(R.id.displayname);
        registerBt = (Button) findViewById(R.id.gcmregister_button);
        resetPwBt = (Button) findViewById(R.id.gcmregister_button_reset);
        regTopicTV = (TextView) findViewById(R.id.gcmregister_dialog_topic);

        // Progress dialog
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        // Not cancelable, so it stays until reportServerStatus or onPause dismisses it.
        prgDialog.setCancelable(false);
        dftPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        dftEmail = dftPreferences.getString("to_email", "");
        gcmPrefs = getSharedPreferences(GcmConstants.GCM_PREFENCES, Context.MODE_PRIVATE);
        regId = gcmPrefs.getString(GcmConstants.REG_ID, "");
        isRegistered = gcmPrefs.getBoolean(GcmConstants.REGISTERED, false);
        // Update mode needs both a stored token and the REGISTERED flag; it fills in the stored
        // email and nickname and asks for no confirmation. Otherwise the email from the default
        // preferences is offered and must be confirmed.
        if ((!TextUtils.isEmpty(regId)) && isRegistered) {
            email_confirmET.setVisibility(EditText.GONE);
            compareEmail = false;
            emailET.setText(gcmPrefs.getString(GcmConstants.EMAIL_ID, ""));
            displaynameET.setText(gcmPrefs.getString(GcmConstants.DEV_NICKNAME, ""));
            registerBt.setText(R.string.gcmregister_button_update);
            regTopicTV.setText(R.string.gcmregister_dialog_topic_update);
        } else {
            emailET.setText(dftEmail);
            compareEmail = true;
        }

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // TOKEN_RECEIVED is set by MyFirebaseInstanceIDService when a token arrives.
                // Without it, the fixed text "GCM_Server_NOT_AVAILABLE" is reported, which takes
                // the failure branch.
                if (gcmPrefs.getBoolean(GcmConstants.TOKEN_RECEIVED, false)) {
                    String message = gcmPrefs.getString(GcmConstants.SERVER_RESPONSE, "");
                    reportServerStatus(message);
                } else {
                    reportServerStatus("GCM_Server_NOT_AVAILABLE");
                    Toast.makeText(applicationContext,
                            "Registration failed.\n\n" +
                            "Either you haven't enabled Internet or GCM server is busy right now. Make sure you enabled Internet and try registering again.\n",
                            Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
