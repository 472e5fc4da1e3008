package com.sollezo.intruderdetect;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.sollezo.intruderdetect.gcm.DeviceInfo;
import com.sollezo.intruderdetect.multipart.http.HttpEntity;
import com.sollezo.intruderdetect.multipart.http.entity.mime.MultipartEntityBuilder;
import com.sollezo.intruderdetect.util.CustomMultiPartEntity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts one picture to the intruder wall per start. Starts are queued and handled one at a time
 * on the service's worker thread; the "picture" extra is the file's absolute path.
 */
public class UploadImageService extends IntentService {

    private static String TAG = UploadImageService.class.getSimpleName();

    /** The wall page takes both uploads and removals; the "action" field tells them apart. */
    private static final String WALL_URL = "https://wall.example/intruders.php";

    public UploadImageService() {
        super("UploadImageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String picture = intent.getStringExtra("picture");
        if (postToWall("upload", new File(picture)) == 200) {
            Log.i(TAG, "Posted to the wall: " + picture);
        }
    }

    /**
     * Posts the action and this device's id, and for an upload the picture, as a multipart form.
     * Returns the HTTP response code, or 0 when the server can't be reached.
     */
    static int postToWall(String action, File picture) {
        int responseCode = 0;
        try {
            URL url = new URL(WALL_URL);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Apache-HttpClient/UNAVAILABLE (java 1.4)");
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
            multipartEntity.setCharset(Charset.forName("UTF-8"));
            multipartEntity.addTextBody("action", action);
            multipartEntity.addTextBody("uuId", DeviceInfo.getUUID());
            if (picture != null) {
                multipartEntity.addBinaryBody("picture", picture);
            }
            HttpEntity entity = multipartEntity.build();
            final long total = entity.getContentLength();

            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.addRequestProperty("Content-length", total + "");
            urlConnection.addRequestProperty("Content-type", entity.getContentType());
            // The counting stream reports the bytes sent so far, in steps of up to 20 KiB.
            OutputStream os = new CustomMultiPartEntity.CountingOutputStream(urlConnection.getOutputStream(),
                    new CustomMultiPartEntity.ProgressListener() {
                        public void transferred(long num) {
                            Log.d(TAG, action + ": sent " + num + " of " + total + " bytes");
                        }
                    });
            entity.writeTo(os);
            os.close();
            responseCode = urlConnection.getResponseCode();
            if (responseCode != 200) {
                Log.e(TAG, "wall server fail Response = " + responseCode + " Reason= " + urlConnection.getResponseMessage());
            }
            urlConnection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseCode;
    }
}
