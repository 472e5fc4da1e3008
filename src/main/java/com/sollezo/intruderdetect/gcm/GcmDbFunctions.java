/*
 * Reports to the app server that this device was used. updateLastAccess reads the stored email
 * from the "UserDetails" preferences and builds a UTF-8 multipart body with the action name,
 * email, device UUID and app version. It posts that body over HTTPS. A 200 answer is read and
 * dropped, any other code is logged, and network errors are printed, so the caller learns nothing
 * of the outcome.
 */
package com.sollezo.intruderdetect.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sollezo.intruderdetect.multipart.http.HttpEntity;
import com.sollezo.intruderdetect.multipart.http.entity.mime.MultipartEntityBuilder;
import com.sollezo.intruderdetect.util.StreamHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;

public class GcmDbFunctions {

	private static String TAG = GcmDbFunctions.class.getSimpleName();

	public GcmDbFunctions() {
		super();
	}

	/**
	 * This is a blocking network call, so on Android it has to run off the main thread.
	 */
	public static void updateLastAccess(Context mContext) {
		final SharedPreferences gcmDetails = mContext.getSharedPreferences(GcmConstants.GCM_PREFENCES, Context.MODE_PRIVATE);
		URL url;
		final String userAgent = "Apache-HttpClient/UNAVAILABLE (java 1.4)";
		HttpsURLConnection urlConnection = null;
		try {
			url = new URL((GcmConstants.APP_SERVER_URL));
			urlConnection = (HttpsURLConnection) url.openConnection();
			urlConnection.setRequestProperty("User-Agent", userAgent);
			// Waits at most 15 s to connect and 10 s between reads.
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
			multipartEntity.setCharset(Charset.forName("UTF-8"));
			multipartEntity.addTextBody("action", "updateLastAccess");
			// An empty user field is sent when no email has been stored yet.
			multipartEntity.addTextBody("user", gcmDetails.getString(GcmConstants.EMAIL_ID,""));
			multipartEntity.addTextBody("uuId", DeviceInfo.getUUID());
			multipartEntity.addTextBody("appver", "24");
			HttpEntity entity = multipartEntity.build();

			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			// The length comes from the built entity, so the body has to be complete before these
			// headers are set.
			urlConnection.addRequestProperty("Content-length", entity.getContentLength() + "");
			urlConnection.addRequestProperty("Content-type", entity.getContentType());
			OutputStream os = urlConnection.getOutputStream();
			entity.writeTo(urlConnection.getOutputStream());
			os.close();
			urlConnection.connect();
			if (urlConnection.getResponseCode() == 200) {
				// Consumes the body so the exchange completes; its content is not used.
				StreamHelper.readStream(urlConnection.getInputStream());
			} else {
				Log.e(TAG, "registration email server fail Response = " + urlConnection.getResponseCode() + "Reason= " + urlConnection.getResponseMessage());
			}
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
	}
}
