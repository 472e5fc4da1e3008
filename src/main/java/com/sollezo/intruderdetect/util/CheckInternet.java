/*
 * Groups connectivity and TLS-provider helpers. checkInternet probes a fixed HTTPS URL on a
 * background thread, retrying once a minute, and reports 1 or 0 to the caller's Handler as the
 * message's what value. The two SSL methods ask Google Play services to install or update the
 * security provider; one offers the user a repair dialog, and the other only logs.
 */
package com.sollezo.intruderdetect.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class CheckInternet
{
    public static final String TAG = "CheckInternet";

    /**
     * May show a dialog on the given activity; the repair dialog uses request code 9000 and has no
     * cancel listener.
     */
    public void checkSSLStatusWithFixOption(Activity activity)
    {
        try
        {
            ProviderInstaller.installIfNeeded(activity);
        }
        catch (GooglePlayServicesRepairableException ex)
        {
            // The status is queried again here to get a code the repair dialog can use.
            int status =
                    GoogleApiAvailability.getInstance().
                            isGooglePlayServicesAvailable(activity,
                                                          GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
            // 0 means Google Play services are available
            if (status != 0)
            {
                if (GoogleApiAvailability.getInstance().isUserResolvableError(status))
                {
                    // Prompt the user to install/update/enable Google Play services.
                    GoogleApiAvailability.getInstance().getErrorDialog(
                            activity,
                            status,
                            9000, null).show();
                }
                else
                {
                    // Google Play services status is not user resolvable.
                    Log.e(TAG, "Status not user resolvable.");
                }
            }
        }
        catch (GooglePlayServicesNotAvailableException ex)
        {
            // Google Play services is not available.
            Log.e(TAG, "Google Play Services not available.");
            ex.printStackTrace();
        }
        catch (RuntimeException ex)
        {
            Log.e(TAG, "RuntimeException.");
            ex.printStackTrace();
        }
    }

    /**
     * Returns 1 only for an HTTP 200 response. Redirects are not followed, so a 3xx response
     * yields 0. Any IOException also yields 0, including a timeout of 10 s on connect or on read.
     */
    private int tryInternet()
    {
    	HttpsURLConnection urlc = null;
    	int ret = 0;
    	
        try
        {
            URL url = new URL("https://connectivity.example/con_check.html");
            urlc = (HttpsURLConnection) url.openConnection();
            urlc.setInstanceFollowRedirects(false);
            urlc.setConnectTimeout(10000);
            urlc.setReadTimeout(10000);
            urlc.setUseCaches(false);
            // Reading the input stream forces the request; an error status makes it throw
            // IOException, which yields 0.
            urlc.getInputStream();
            if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	ret = 1;
            }
        }
        catch (IOException e)
        {
        	Log.e(TAG, "Exception " +e);
        }
        finally
        {
        	if (urlc != null)
        	{
        		urlc.disconnect();
        	}
        }
        return ret;
    }
    
    /**
     * With retryCnt = 2 the probe runs at most three times, roughly at 0, 60 and 120 s plus the
     * time the probes themselves take; retryCnt 0 gives a single attempt.
     */
    public void checkInternet(final Handler handler, final int retryCnt) {
        new Thread()
        {
            @Override
            public void run()
            {
            	int internetOk = 0;
            	int i = 0;

            	try {
            		internetOk = tryInternet();
            		while ((internetOk == 0) && (i < retryCnt)) {
            			Log.e(TAG," Sleeping.. waited = "+i);
            			Thread.sleep(60000);
            			internetOk = tryInternet();
            			i++;
            		}
            	} catch (Exception e){
            	} finally {
	        		// The finally block posts the last result even if the sleep is interrupted, so
	        		// the handler always gets exactly one message.
	        		handler.sendEmptyMessage(internetOk);
            	}
            }
        }.start();    	
    }
    
    /**
     * Quieter variant for any Context: both Play services failures are only logged, and runtime
     * exceptions are not caught.
     */
    public void checkSSLStatus(final Context context) 
    {
        try
        {
            ProviderInstaller.installIfNeeded(context);
        }
        catch (GooglePlayServicesRepairableException ex)
        {
            String message = "Google Play Services needs updating.";
            Log.e("SecurityException", message);
        }
        catch (GooglePlayServicesNotAvailableException ex)
        {
            // Indicates a non-recoverable error
            String message = "Google Play Services not available.";
            Log.e("SecurityException", message);
        }
        return;
    }
}
