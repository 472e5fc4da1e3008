/*
 * Handles new Firebase Cloud Messaging tokens for this device. onNewToken stores the token and a
 * TOKEN_RECEIVED flag in the "UserDetails" preferences. The static sendRegistrationToServer then
 * posts a UTF-8 multipart "registerUserDevice" request with the stored email, token, device UUID
 * and type, nickname, app version and password hash. The server's body on a 200, or an "E-H Code
 * =..." text otherwise, is saved under SERVER_RESPONSE, where GcmRegister's receiver reads it.
 * When the post throws, RegistrationIntentService is given queued work instead.
 */
package com.sollezo.intruderdetect.gcm;

import android.content.SharedPreferences;
import android.util.Log;

import com.sollezo.intruderdetect.multipart.http.HttpEntity;
import com.sollezo.intruderdetect.multipart.http.entity.mime.MultipartEntityBuilder;
import com.sollezo.intruderdetect.util.StreamHelper;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseIIDService";
    private SharedPreferences gcmDetails;

    /**
     * contacts the AppServer, and sends the UniqueUserToken received at the time of registration to
     * AppServer. Returns false when the server could not be reached, or its answer not read.
     */
    static boolean sendRegistrationToServer(SharedPreferences gcmDetails) {
        // Package-visible and static, so other classes in this package can post with a preferences
        // object of their own. Like any blocking network call, it must run off the main thread.
        URL url;
        String userAgent = "Apache-HttpClient/UNAVAILABLE (java 1.4)";
        HttpsURLConnection urlConnection = null;
        try {
            url = new URL((GcmConstants.APP_SERVER_URL));
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestProperty("User-Agent", userAgent);
            // Read timeout 10 s, connect timeout 15 s.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
            multipartEntity.setCharset(Charset.forName("UTF-8"));
            multipartEntity.addTextBody("action", "registerUserDevice");
            multipartEntity.addTextBody("user", gcmDetails.getString(GcmConstants.EMAIL_ID,""));
            // Empty when no token has been stored yet.
            multipartEntity.addTextBody("gcmToken", gcmDetails.getString(GcmConstants.REG_ID,""));
            multipartEntity.addTextBody("uuId", DeviceInfo.getUUID());
            multipartEntity.addTextBody("device", DeviceInfo.getDeviceType());
            multipartEntity.addTextBody("displayname", gcmDetails.getString(GcmConstants.DEV_NICKNAME,""));
            multipartEntity.addTextBody("appver", "24");
            // The value GcmRegister saved: a Utility.sha1 hash, or an empty string after a failed
            // first registration.
            multipartEntity.addTextBody("password", gcmDetails.getString(GcmConstants.PWD,""));
            HttpEntity entity = multipartEntity.build();

            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.addRequestProperty("Content-length", entity.getContentLength() + "");
            urlConnection.addRequestProperty("Content-type", entity.getContentType());
            OutputStream os = urlConnection.getOutputStream();
            entity.writeTo(urlConnection.getOutputStream());
            os.close();
            urlConnection.connect();
            String response;
            if (urlConnection.getResponseCode() == 200) {
                response = StreamHelper.readStream(urlConnection.getInputStream());
                Log.e(TAG, "registration server ok Response = " + response + "urlConnection.getResponseCode() = " + urlConnection.getResponseCode());
            } else {
                Log.e(TAG, "registration email server fail Response = " + urlConnection.getResponseCode());
                // Example: a 500 with message "Internal Server Error" gives "E-H Code =500Reason=
                // Internal Server Error", which GcmRegister treats as a failure because it lacks
                // the "S-" prefix.
                response = "E-H Code =" + urlConnection.getResponseCode() + "Reason= " + urlConnection.getResponseMessage();
            }
            // Any HTTP answer, even an error code, counts as sent and returns true; only a caught
            // exception leads to the false below.
            storeServerResponse(gcmDetails, response);
            return true;
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        } catch (ProtocolException e1) {
            e1.printStackTrace();

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // Also on a failure part way, so the stream and the connection are not left open.
            if (urlConnection != null) urlConnection.disconnect();
        }
        return false;
    }

    /**
     * Stores the token received from FCM and sends it to the app server.
     *
     * @param token The new token.
     */

    private void sendRegistrationToServer(String token) {
        // Reloads the preferences into the field on each token.
        gcmDetails = getSharedPreferences(GcmConstants.GCM_PREFENCES, MODE_PRIVATE);
        SharedPreferences.Editor gcmEditor = gcmDetails.edit();
        // TOKEN_RECEIVED is set before the post, so GcmRegister's receiver reads SERVER_RESPONSE
        // rather than reporting the server as unavailable.
        gcmEditor.putBoolean(GcmConstants.TOKEN_RECEIVED, true).apply();
        gcmEditor.putString(GcmConstants.REG_ID, token);
        gcmEditor.commit();
        // Unsent, the token is registered again by the job, which waits for a network.
        if (!sendRegistrationToServer(gcmDetails)) RegistrationIntentService.enqueueWork(this);
    }

    /**
     * commit is synchronous, so the answer is saved before sendRegistrationToServer returns true.
     */
    private static void storeServerResponse(SharedPreferences gcmDetails, String response) {
        SharedPreferences.Editor gcmEditor = gcmDetails.edit();
        gcmEditor.putString(GcmConstants.SERVER_RESPONSE, response);
        gcmEditor.commit();
    }

    /**
     * Called by Firebase when a token is issued or rotated; the whole store-and-post path starts
     * here.
     */
    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }
}
