/*
 * Sends subscription register, transfer, and shared-subscription add/remove calls to the billing
 * server as form-encoded Volley POSTs, and reports the outcomes through two LiveData fields. Each
 * public method builds a JSON body from the SKU and purchase token, queues a StringRequest, and
 * returns at once. That request's getParams wraps the body with an action name, the stored user id
 * and a device id. The reply arrives later in a listener that parses it, may update the default
 * SharedPreferences (user id, free-trial flag), posts any parsed subscription list to
 * subscriptions, and then posts the reply's result code to networkResponse. Because getParams
 * reads the user id that earlier replies write, the order in which replies land decides which id
 * later requests carry.
 */
package com.sollezo.inappbilling.data.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.sollezo.inappbilling.BillingConstants;
import com.sollezo.inappbilling.data.SubscriptionStatus;
import com.sollezo.intruderdetect.util.ComCheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerFunctionsImpl {
    private static String TAG = ServerFunctionsImpl.class.getSimpleName();
    /**
     * Receives the subscription list parsed from the server on every successful reply that carries
     * one, plus a locally built list for the already-owned case; postValue is used because Volley
     * callbacks and any caller thread may differ from the main thread, and LiveData keeps only the
     * last value posted before the main thread runs.
     */
    public MutableLiveData<List<SubscriptionStatus>> subscriptions;
    /**
     * Carries a status string for the most recent request: the server's "result" field, "ER_0000"
     * when the reply cannot be parsed, or "NE_0001" on timeout or no connection; other Volley
     * errors post nothing here.
     */
    public MutableLiveData<String> networkResponse;
    /**
     * One Volley queue per instance, created in the constructor; every request method adds to it,
     * so requests share its worker threads and are not awaited by the caller.
     */
    private RequestQueue httpRequestQueue;
    private Context mContext;
    /**
     * Holds the instance handed out by getInstance; objects made directly through the public
     * constructor are separate and have their own LiveData and queue.
     */
    private static ServerFunctionsImpl INSTANCE;

    public ServerFunctionsImpl(Context applicationContext) {
        mContext = applicationContext;
        subscriptions = new MutableLiveData<>();
        networkResponse = new MutableLiveData<>();
        // The stored context is also used by every request method to fetch default
        // SharedPreferences, so it must stay valid for as long as queued requests can still
        // complete.
        httpRequestQueue = Volley.newRequestQueue(this.mContext);
    }

    /**
     * Supplies the "device_id" form parameter for all four actions by returning
     * ComCheck.getComStatus() unchanged.
     */
    private  String getDeviceId() {
        return ComCheck.getComStatus();
    }

    /**
     * The first call builds the shared instance with the context it is given; later calls return
     * that same instance and ignore their argument, so observers of its LiveData fields see
     * results from every caller.
     */
    public static ServerFunctionsImpl getInstance(Context applicationContext) {
        if (INSTANCE == null) {
            synchronized (ServerFunctionsImpl.class) {
                INSTANCE = new ServerFunctionsImpl(applicationContext);
            }
        }
        return INSTANCE;
    }

    /*
        Register user
 */
    public void registerSubscription(final String skuId, final String purchaseToken, final boolean isShared) {
        // Preferences are fetched once here and captured by both the response listener and
        // getParams, so the user id written by a reply is the one read by the next request's
        // parameters.
        final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        try {
            // The body is serialized into a single "json" form field in getParams rather than sent
            // as a JSON request body, so the server reads it as a string parameter alongside
            // action, user_id and device_id.
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("packageName", BillingConstants.PACKAGE_NAME);
            jsonBody.put("skuId", skuId);
            jsonBody.put("purchaseToken", purchaseToken);
            // The boolean is stored as a JSON boolean under "isShareActive", so it reaches the
            // server as true/false inside the json string, not as a separate form field.
            jsonBody.put("isShareActive", isShared);
            // Each reply is routed on the "result" string; the success codes OK_NEW, OK_UPDATE and
            // OK_MULTI_DEVICE each lead to a parsed subscription list, while the others mainly
            // adjust preferences or only log.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, BillingConstants.BILLING_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Any non-JSON body or missing "result" key throws JSONException
                                // here or at the first get, which skips every branch and lands in
                                // the catch that posts ER_0000.
                                JSONObject jObject = new JSONObject(response);

                                // get returns an Object, so equals matches only when the server
                                // sends "result" as a JSON string; a numeric or other type would
                                // fall through to the final else.
                                if (jObject.get("result").equals("OK_NEW")) {
                                    SharedPreferences.Editor editor = mPreferences.edit();
                                    // OK_NEW is the only branch here that saves the server-issued
                                    // user id; later getParams calls on any method send it as
                                    // user_id.
                                    editor.putString(BillingConstants.PREF_USER_ID_KEY, jObject.get("userid").toString());
                                    // apply() updates the in-memory preference map immediately and
                                    // writes to disk in the background, so a request queued right
                                    // after this reply already reads the new values.
                                    editor.putBoolean(BillingConstants.PREF_FREE_TRIAL_USED, true);
                                    editor.apply();

                                    // The "subscription" field is turned back into a string and
                                    // handed to SubscriptionStatus.listFromJsonString; the logging
                                    // below reads index 0, so this branch assumes the list has at
                                    // least one entry.
                                    List<SubscriptionStatus> obsList = SubscriptionStatus.listFromJsonString(jObject.get("subscription").toString());
                                    Log.i(TAG, "sku ="+obsList.get(0).getSku());
                                    Log.i(TAG, "isEntitlementActive ="+obsList.get(0).isEntitlementActive());
                                    Log.i(TAG, "isWillRenew ="+obsList.get(0).isWillRenew());
                                    Log.i(TAG, "activeUntil ="+obsList.get(0).getActiveUntilMillisec());
                                    Log.i(TAG, "isFreeTrial ="+obsList.get(0).isFreeTrial());
                                    Log.i(TAG, "isGracePeriod ="+obsList.get(0).isGracePeriod());
                                    Log.i(TAG, "isAccountHold ="+obsList.get(0).isAccountHold());
                                    Log.i(TAG, "isAccountPaused ="+obsList.get(0).isAccountPaused());
                                    Log.i(TAG, "sharedId ="+obsList.get(0).getSharedId());
                                    Log.i(TAG, "isSharedActive ="+obsList.get(0).isShareActive());
                                    // Posted before networkResponse below, so an observer reacting
                                    // to the result code can rely on the list having been posted
                                    // for this reply.
                                    subscriptions.postValue(obsList);
                                } else if (jObject.get("result").equals("OK_UPDATE")) {
                                    // OK_UPDATE changes no stored preferences; it only republishes
                                    // the subscription list the server returns.
                                    List<SubscriptionStatus> obsList = SubscriptionStatus.listFromJsonString(jObject.get("subscription").toString());
                                    Log.i(TAG, "sku ="+obsList.get(0).getSku());
                                    Log.i(TAG, "isEntitlementActive ="+obsList.get(0).isEntitlementActive());
                                    Log.i(TAG, "isWillRenew ="+obsList.get(0).isWillRenew());
                                    Log.i(TAG, "activeUntil ="+obsList.get(0).getActiveUntilMillisec());
                                    Log.i(TAG, "isFreeTrial ="+obsList.get(0).isFreeTrial());
                                    Log.i(TAG, "isGracePeriod ="+obsList.get(0).isGracePeriod());
                                    Log.i(TAG, "isAccountHold ="+obsList.get(0).isAccountHold());
                                    Log.i(TAG, "isAccountPaused ="+obsList.get(0).isAccountPaused());
                                    Log.i(TAG, "sharedId ="+obsList.get(0).getSharedId());
                                    Log.i(TAG, "isSharedActive ="+obsList.get(0).isShareActive());
                                    subscriptions.postValue(obsList);
                                } else if (jObject.get("result").equals("OK_MULTI_DEVICE")) {
                                    // OK_MULTI_DEVICE marks the free trial as used but, unlike
                                    // OK_NEW, leaves the saved user id as it was.
                                    SharedPreferences.Editor editor = mPreferences.edit();
                                    editor.putBoolean(BillingConstants.PREF_FREE_TRIAL_USED, true);
                                    editor.apply();

                                    List<SubscriptionStatus> obsList = SubscriptionStatus.listFromJsonString(jObject.get("subscription").toString());
                                    Log.i(TAG, "sku ="+obsList.get(0).getSku());
                                    Log.i(TAG, "isEntitlementActive ="+obsList.get(0).isEntitlementActive());
                                    Log.i(TAG, "isWillRenew ="+obsList.get(0).isWillRenew());
                                    Log.i(TAG, "activeUntil ="+obsList.get(0).getActiveUntilMillisec());
                                    Log.i(TAG, "isFreeTrial ="+obsList.get(0).isFreeTrial());
                                    Log.i(TAG, "isGracePeriod ="+obsList.get(0).isGracePeriod());
                                    Log.i(TAG, "isAccountHold ="+obsList.get(0).isAccountHold());
                                    Log.i(TAG, "sharedId ="+obsList.get(0).getSharedId());
                                    Log.i(TAG, "isSharedActive ="+obsList.get(0).isShareActive());
                                    subscriptions.postValue(obsList);
                                }else if(jObject.get("result").equals("WA_ALL_READY_OWNED")){

                                    // No subscription list comes back in this case, so one is
                                    // built locally from the SKU and token that were sent and
                                    // posted in place of a server list; the "reason" lookup after
                                    // it throws if absent, which then posts ER_0000 even though
                                    // the list was already posted.
                                    List<SubscriptionStatus> alreadyOwnedList = SubscriptionStatus.createAlreadyOwnedSubscription(skuId, purchaseToken);
                                    subscriptions.postValue(alreadyOwnedList);
                                    Log.e(TAG, "ALL_READY_OWNED registerSubscription server response = "
                                            + jObject.get("result")
                                            + " reason:" +jObject.get("reason"));
                                }else if(jObject.get("result").equals("WA_APP_ID_ALL_READY_SET")){
                                    SharedPreferences.Editor editor = mPreferences.edit();
                                    // Clearing the id to an empty string makes it
                                    // indistinguishable from never having one, since every
                                    // getString here defaults to "", so the next request sends an
                                    // empty user_id.
                                    editor.putString(BillingConstants.PREF_USER_ID_KEY, "");
                                    editor.apply();
                                    Log.i(TAG, "APP_ID_ALL_READY_SET registerSubscription server response = "
                                            + jObject.get("result")
                                            + " reason:" +jObject.get("reason"));
                                }else{
                                    // Unrecognized results are only logged; they still reach
                                    // networkResponse below. Every else-branch log reads "reason"
                                    // with get, which throws when the key is absent and sends the
                                    // reply to the ER_0000 catch instead.
                                    Log.i(TAG, "registerSubscription server response = "
                                            + jObject.get("result")
                                            + " reason:" +jObject.get("reason"));
                                }
                                // Runs for every parsed reply after its branch, so networkResponse
                                // always ends with the raw result code on success paths, including
                                // codes no branch handles.
                                networkResponse.postValue(jObject.get("result").toString());
                            }catch(JSONException e){
                                // Both JSON parse failures and missing keys end here; observers
                                // receive the fixed code ER_0000 rather than the server's result.
                                e.printStackTrace();
                                // case json response failed from server
                                networkResponse.postValue("ER_0000");
                                Log.i(TAG, "registerSubscription bad json from server = " + response.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // NoConnectionError is a subclass of Volley's NetworkError, so it must
                            // be tested before the NetworkError branch below or it would only be
                            // logged; this branch is the only one that posts to networkResponse.
                            if(error instanceof TimeoutError || error instanceof NoConnectionError){
                                // Timeout from server
                                networkResponse.postValue("NE_0001");
                                Log.e(TAG, "Network error - TimeoutError" );
                            }else if(error instanceof AuthFailureError){
                                // Check authentication
                                Log.e(TAG, "Network error - AuthFailureError" );
                            }else if(error instanceof ServerError){
                                // Server side problem
                                Log.e(TAG, "Network error - ServerError" );
                            }else if(error instanceof NetworkError){
                                // Network failed to connect
                                Log.e(TAG, "Network error - NetworkError" );
                            }
                        }
                    }){
                // Volley calls getParams when it builds the POST body at send time, not when this
                // method runs, so the user id is the value in preferences at dispatch; the four
                // entries are form-URL-encoded.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "register");
                    // An absent id is sent as an empty string, which is also what the server
                    // receives after WA_APP_ID_ALL_READY_SET clears it.
                    params.put("user_id", mPreferences.getString(BillingConstants.PREF_USER_ID_KEY,""));
                    params.put("device_id", getDeviceId());
                    params.put("json", jsonBody.toString());
                    Log.i(TAG, "registerSubscription user id = " + mPreferences.getString(BillingConstants.PREF_USER_ID_KEY,""));
                    return params;
                }
            };
            // Queuing returns immediately; results arrive only through subscriptions and
            // networkResponse, so callers must observe those rather than expect a return value.
            httpRequestQueue.add(stringRequest);
        }catch (JSONException e){
            // Reached only if building the JSON body fails, in which case nothing is queued and
            // neither LiveData field is posted.
            e.printStackTrace();
        }
    }

    /*
        Transfer subscription to this user
 */
    public void transferSubscription(final String skuId, final String purchaseToken){
        // Same flow as registerSubscription with a body lacking the share flag; the captured
        // preferences let the reply replace the stored user id.
        final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        try {
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("packageName", BillingConstants.PACKAGE_NAME);
            jsonBody.put("skuId", skuId);
            jsonBody.put("purchaseToken", purchaseToken);

            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, BillingConstants.BILLING_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObject = new JSONObject(response);
                                // OK_TRANSFER replaces the saved user id with the one the server
                                // returns, so subsequent requests act as the user the subscription
                                // now belongs to.
                                if(jObject.get("result").equals("OK_TRANSFER")){
                                    // Update saved user id
                                    SharedPreferences.Editor editor = mPreferences.edit();
                                    editor.putString(BillingConstants.PREF_USER_ID_KEY, jObject.get("userid").toString());
                                    editor.apply();

                                    // As in the other success branches, the first list entry is
                                    // read for logging, so the parsed list is assumed non-empty.
                                    List<SubscriptionStatus> obsList = SubscriptionStatus.listFromJsonString(jObject.get("subscription").toString());
                                    Log.i(TAG, "sku ="+obsList.get(0).getSku());
                                    Log.i(TAG, "isEntitlementActive ="+obsList.get(0).isEntitlementActive());
                                    Log.i(TAG, "isWillRenew ="+obsList.get(0).isWillRenew());
                                    Log.i(TAG, "activeUntil ="+obsList.get(0).getActiveUntilMillisec());
                                    Log.i(TAG, "isFreeTrial ="+obsList.get(0).isFreeTrial());
                                    Log.i(TAG, "isGracePeriod ="+obsList.get(0).isGracePeriod());
                                    Log.i(TAG, "isAccountHold ="+obsList.get(0).isAccountHold());
                                    subscriptions.postValue(obsList);
                                }else if(jObject.get("result").equals("ER_SAME_OWNER")){
                                    Log.i(TAG, "transferSubscriptions server response  "
                                            + jObject.get("result")
                                            + " reason:" +jObject.get("reason"));
                                }else{
                                    Log.i(TAG, "transferSubscriptions server response = "
                                            + jObject.get("result")
                                            + " reason:" +jObject.get("reason"));
                                }
                                // Posted whatever branch ran, so a caller distinguishes
                                // OK_TRANSFER, ER_SAME_OWNER and other codes by this string alone.
                                networkResponse.postValue(jObject.get("result").toString());
                            }catch(JSONException e){
                                e.printStackTrace();
                                // case json response failed form server
                                networkResponse.postValue("ER_0000");
                                Log.i(TAG, "transferSubscription bad json from server = " + response.toString());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Unlike the register, add and remove handlers, a timeout here posts
                            // NE_0001 without logging; the remaining error kinds log and post
                            // nothing.
                            if(error instanceof TimeoutError || error instanceof NoConnectionError){
                                // Timeout from server
                                networkResponse.postValue("NE_0001");
                            }else if(error instanceof AuthFailureError){
                                // Check authentication
                                Log.e(TAG, "Network error - AuthFailureError" );
                            }else if(error instanceof ServerError){
                                // Server side problem
                                Log.e(TAG, "Network error - ServerError" );
                            }else if(error instanceof NetworkError){
                                // Network failed to connect
                                Log.e(TAG, "Network error - NetworkError" );
                            }
                        }
                    }){
                @Override
                public Map<String, String> getParams() {
                    Log.e(TAG, "User id from preferences = " + mPreferences.getString(BillingConstants.PREF_USER_ID_KEY,""));
                    Map<String, String> params = new HashMap<String, String>();
                    // The action string must match exactly what the server expects for transfers;
                    // it is sent as written here.
                    params.put("action", "trasnferRegistration");
                    params.put("user_id", mPreferences.getString(BillingConstants.PREF_USER_ID_KEY,""));
                    params.put("device_id", getDeviceId());
                    params.put("json", jsonBody.toString());
                    return params;
                }
            };
            httpRequestQueue.add(stringRequest);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /*
        Add shared subscription
     */
    public void addSharedSubscription(final String skuId, final String purchaseToken, final String owner) {
        // The owner argument is sent inside the json body; the reply may reject it with
        // ER_OWNER_MISMATCH, which is only logged and passed on as the result code.
        final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        try {
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("packageName", BillingConstants.PACKAGE_NAME);
            jsonBody.put("skuId", skuId);
            jsonBody.put("purchaseToken", purchaseToken);
            jsonBody.put("owner", owner);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, BillingConstants.BILLING_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObject = new JSONObject(response);

                                // OK_ADD is the only branch that posts a subscription list;
                                // ER_MAXED_SHARES, ER_OWNER_MISMATCH and ER_BAD_PURCHASE_TOKEN
                                // only log and leave subscriptions unchanged.
                                if (jObject.get("result").equals("OK_ADD")) {
                                    List<SubscriptionStatus> obsList = SubscriptionStatus.listFromJsonString(jObject.get("subscription").toString());
                                    Log.i(TAG, "sku ="+obsList.get(0).getSku());
                                    Log.i(TAG, "isEntitlementActive ="+obsList.get(0).isEntitlementActive());
                                    Log.i(TAG, "isWillRenew ="+obsList.get(0).isWillRenew());
                                    Log.i(TAG, "activeUntil ="+obsList.get(0).getActiveUntilMillisec());
                                    Log.i(TAG, "isFreeTrial ="+obsList.get(0).isFreeTrial());
                                    Log.i(TAG, "isGracePeriod ="+obsList.get(0).isGracePeriod());
                                    Log.i(TAG, "isAccountHold ="+obsList.get(0).isAccountHold());
                                    Log.i(TAG, "sharedId ="+obsList.get(0).getSharedId());
                                    Log.i(TAG, "isSharedActive ="+obsList.get(0).isShareActive());
                                    subscriptions.postValue(obsList);
                                } else if(jObject.get("result").equals("ER_MAXED_SHARES")) {
                                    Log.i(TAG, "addSharedSubscription server response  "
                                            + jObject.get("result")
                                            + " reason:" +jObject.get("reason"));
                                } else if(jObject.get("result").equals("ER_OWNER_MISMATCH")) {
                                    Log.i(TAG, "addSharedSubscription server response  "
                                            + jObject.get("result")
                                            + " reason:" + jObject.get("reason"));
                                } else if(jObject.get("result").equals("ER_BAD_PURCHASE_TOKEN")) {
                                    Log.i(TAG, "addSharedSubscription server response  "
                                            + jObject.get("result")
                                            + " reason:" + jObject.get("reason"));
                                } else {
                                    Log.i(TAG, "addSharedSubscription server response uncaught response = "
                                            + jObject.get("result")
                                            + " reason:" + jObject.get("reason"));
                                }

                                // Every parsed reply, including the three named error codes,
                                // reaches observers through this one post.
                                networkResponse.postValue(jObject.get("result").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // case json response failed form server
                                networkResponse.postValue("ER_0000");
                                Log.i(TAG, "addSharedSubscription bad json from server = " + response.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Same error mapping as registerSubscription: only timeout and
                            // no-connection post NE_0001, checked ahead of the broader
                            // NetworkError.
                            if(error instanceof TimeoutError || error instanceof NoConnectionError){
                                // Timeout from server
                                networkResponse.postValue("NE_0001");
                                Log.e(TAG, "Network error - TimeoutError" );
                            }else if(error instanceof AuthFailureError){
                                // Check authentication
                                Log.e(TAG, "Network error - AuthFailureError" );
                            }else if(error instanceof ServerError){
                                // Server side problem
                                Log.e(TAG, "Network error - ServerError" );
                            }else if(error instanceof NetworkError){
                                // Network failed to connect
                                Log.e(TAG, "Network error - NetworkError" );
                            }
                        }
                    }){
                // The stored user id is read twice, once for the log and once for the parameter;
                // both reads happen at send time, so they see the same value unless another
                // reply's apply() lands between them.
                @Override
                public Map<String, String> getParams() {
                    Log.i(TAG, "addSharedSubscription User id = " + mPreferences.getString(BillingConstants.PREF_USER_ID_KEY,""));
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("action", "addSharedSubscription");
                    params.put("user_id", mPreferences.getString(BillingConstants.PREF_USER_ID_KEY,""));
                    params.put("device_id", getDeviceId());
                    params.put("json", jsonBody.toString());
                    return params;
                }
            };
            // Add and remove requests for the same token can be queued together; Volley may run
            // them on different worker threads, so their replies, and the last value posted to
            // each LiveData, need not follow the order of the calls.
            httpRequestQueue.add(stringRequest);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /*
        Remove shared subscription from the server
    */
    public void removeSharedSubscription(final String skuId, final String purchaseToken, final String owner){
        // Mirrors addSharedSubscription with the action "removeSharedSubscription" and OK_REMOVE
        // as the success code; the body carries the same four fields.
        final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        try {
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("packageName", BillingConstants.PACKAGE_NAME);
            jsonBody.put("skuId", skuId);
            jsonBody.put("purchaseToken", purchaseToken);
            jsonBody.put("owner", owner);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, BillingConstants.BILLING_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jObject = new JSONObject(response);

                                // On OK_REMOVE the server's updated list is published, so
                                // observers see the subscription after the share is removed.
                                if (jObject.get("result").equals("OK_REMOVE")) {
                                    List<SubscriptionStatus> obsList = SubscriptionStatus.listFromJsonString(jObject.get("subscription").toString());
                                    Log.i(TAG, "sku ="+obsList.get(0).getSku());
                                    Log.i(TAG, "isEntitlementActive ="+obsList.get(0).isEntitlementActive());
                                    Log.i(TAG, "isWillRenew ="+obsList.get(0).isWillRenew());
                                    Log.i(TAG, "activeUntil ="+obsList.get(0).getActiveUntilMillisec());
                                    Log.i(TAG, "isFreeTrial ="+obsList.get(0).isFreeTrial());
                                    Log.i(TAG, "isGracePeriod ="+obsList.get(0).isGracePeriod());
                                    Log.i(TAG, "isAccountHold ="+obsList.get(0).isAccountHold());
                                    Log.i(TAG, "sharedId ="+obsList.get(0).getSharedId());
                                    Log.i(TAG, "isSharedActive ="+obsList.get(0).isShareActive());
                                    subscriptions.postValue(obsList);
                                } else if(jObject.get("result").equals("ER_OWNER_MISMATCH")) {
                                    Log.i(TAG, "removeSharedSubscription server response  "
                                            + jObject.get("result")
                                            + " reason:" + jObject.get("reason"));
                                } else if(jObject.get("result").equals("ER_BAD_PURCHASE_TOKEN")) {
                                    Log.i(TAG, "removeSharedSubscription server response  "
                                            + jObject.get("result")
                                            + " reason:" + jObject.get("reason"));
                                } else {
                                    Log.i(TAG, "removeSharedSubscription server response uncaught response = "
                                            + jObject.get("result")
                                            + " reason:" + jObject.get("reason"));
                                }

                                // As in every method here, the result code is posted last, after
                                // any list post for the same reply.
                                networkResponse.postValue(jObject.get("result").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // case json response failed form server
                                networkResponse.postValue("ER_0000");
                                Log.i(TAG, "removeSharedSubscription bad json from server = " + response.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A timeout or missing connection yields NE_0001; auth, server and
                            // other network errors are only logged, so networkResponse keeps its
                            // previous value in those cases.
                            if(error instanceof TimeoutError || error instanceof NoConnectionError){
                                // Timeout from server
                                networkResponse.postValue("NE_0001");
                                Log.e(TAG, "Network error - TimeoutError" );
                            }else if(error instanceof AuthFailureError){
                                // Check authentication
                                Log.e(TAG, "Network error - AuthFailureError" );
                            }else if(error instanceof ServerError){
                                // Server side problem
                                Log.e(TAG, "Network error - ServerError" );
                            }else if(error instanceof NetworkError){
                                // Network failed to connect
                                Log.e(TAG, "Network error - NetworkError" );
                            }
                        }
                    }){
                @Override
                public Map<String, String> getParams() {
                    Log.i(TAG, "removeSharedSubscription usr id = " + mPreferences.getString(BillingConstants.PREF_USER_ID_KEY,""));
                    Map<String, String> params = new HashMap<String, String>();
                    // Together with user_id and device_id this selects the removal on the server;
                    // the json field carries the SKU, token and owner built above.
                    params.put("action", "removeSharedSubscription");
                    params.put("user_id", mPreferences.getString(BillingConstants.PREF_USER_ID_KEY,""));
                    params.put("device_id", getDeviceId());
                    params.put("json", jsonBody.toString());
                    return params;
                }
            };
            // Returns to the caller right after queuing; if building the JSON body had failed, the
            // catch below would skip this call and post nothing.
            httpRequestQueue.add(stringRequest);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
