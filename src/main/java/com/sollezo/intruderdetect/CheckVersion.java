/*
 * Each verifyVersion call makes one version check. Volley posts the action and a version as form
 * fields, and both listeners stop the single-use queue before they handle the outcome. The
 * activity is held weakly, so an answer that arrives after the screen is gone does nothing that
 * needs it. The dialog is shown only while that activity is neither finishing nor destroyed. This
 * object is also the dialog's callback, and dismissUpdateAppDialog lets the owner close a dialog
 * that is still up.
 */
package com.sollezo.intruderdetect;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sollezo.intruderdetect.ui.DialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the app's server whether this version is current. The server's result code, ER_0000 for
 * a reply that cannot be parsed, or NE_0001 when the server cannot be reached, is posted to
 * getNetworkResponse(). When the server answers OK_UPDATE, UpdateAppConfirmation offers the
 * update, and its update button opens the app's page in the store.
 */
public class CheckVersion implements DialogCallback {
    private static final String TAG = CheckVersion.class.getSimpleName();
    public static final String VERSION_URL = "https://app-server.example/version/index.php";
    public static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    /**
     * Weak, so a pending request does not keep a closed activity alive; each use reads it again
     * and returns early once it has been cleared.
     */
    private final WeakReference<IntruderDetector> activityRef;
    /**
     * Filled with postValue, which hands the value to the main thread; if two values are posted
     * before that thread runs, observers see only the later one.
     */
    private final MutableLiveData<String> networkResponse = new MutableLiveData<>();
    /**
     * The dialog last shown, kept so dismissUpdateAppDialog can close it; null when none is held.
     */
    private UpdateAppConfirmation updateAppFragment;

    public CheckVersion(WeakReference<IntruderDetector> activityRef) {
        this.activityRef = activityRef;
    }

    public LiveData<String> getNetworkResponse() {
        return networkResponse;
    }

    public void verifyVersion() {
        IntruderDetector activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // One request, so the queue stops when its answer is in.
        final RequestQueue httpRequestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        // POST with the map from getParams as form fields; the reply body is read as JSON holding
        // a string field named result.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, VERSION_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        httpRequestQueue.stop();
                        try {
                            // A reply that is not JSON, or that has no result field, throws
                            // JSONException and becomes ER_0000. For {"result":"OK_UPDATE"} the
                            // dialog opens and OK_UPDATE is still posted.
                            String result = new JSONObject(response).getString("result");
                            if (result.equals("OK_UPDATE")) {
                                showUpdateAppDialog();
                            }
                            networkResponse.postValue(result);
                        } catch (JSONException e) {
                            networkResponse.postValue("ER_0000");
                            Log.e(TAG, "verifyVersion bad json from server = " + response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        httpRequestQueue.stop();
                        // A timeout or a failed connection is a network failure; a server error
                        // is only logged.
                        if (error instanceof TimeoutError || error instanceof NetworkError) {
                            networkResponse.postValue("NE_0001");
                        }
                        Log.e(TAG, "verifyVersion failed: " + error);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // Sent as form fields; appver is a fixed string here, not read from the installed
                // package.
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "checkVersion");
                params.put("appver", "24");
                return params;
            }
        };
        httpRequestQueue.add(stringRequest);
    }

    private void showUpdateAppDialog() {
        IntruderDetector activity = activityRef.get();
        // The answer comes back asynchronously, so the activity may be finishing or gone by then;
        // in that case no dialog is shown.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // newInstance is given this object as its DialogCallback, which is why doPositiveClick and
        // doNegativeClick live in this class.
        updateAppFragment = UpdateAppConfirmation.newInstance(this);
        updateAppFragment.show(activity.getSupportFragmentManager(), "UpdateApp_Dialog");
    }

    public void dismissUpdateAppDialog() {
        // isAdded skips a dialog that is not attached to a fragment manager; the field is cleared
        // in every case.
        if (updateAppFragment != null && updateAppFragment.isAdded()) {
            updateAppFragment.dismiss();
        }
        updateAppFragment = null;
    }

    /** Update: opens the app's page in the store. */
    @Override
    public void doPositiveClick(String tag) {
        IntruderDetector activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // STORE_PAGE ends in id=, so appending the package name gives this app's store page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + activity.getPackageName()));
        // resolveActivity returns null when no app can open the link; a toast is shown then
        // instead of calling startActivity, which would throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.wall_unexpected), Toast.LENGTH_LONG).show();
        }
    }

    /** Later: nothing to do. */
    @Override
    public void doNegativeClick(String tag) {
    }
}
