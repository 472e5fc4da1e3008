/*
 * Screen that shows three recent images fetched from the app's server and shows or hides an ad
 * banner depending on the user's subscription state. On create and on every resume,
 * UpdateMostRecent checks the Wi-Fi and mobile networks. Only if one of them is connected does it
 * pass a CheckInternetHandler to CheckInternet, and that handler either starts one
 * DownloadImageTask per image view or sets all three views to a placeholder. Subscription lists
 * arrive through the DataViewModel observer set up in onCreate and drive updateSubscriptionStatus,
 * which also records in shared preferences whether a subscription reminder should be shown.
 */
package com.sollezo.intruderdetect;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.google.android.gms.ads.AdRequest;

import com.sollezo.inappbilling.App;
import com.sollezo.inappbilling.BillingConstants;
import com.sollezo.inappbilling.billing.BillingUtilities;
import com.sollezo.inappbilling.data.SubscriptionStatus;
import com.sollezo.inappbilling.ui.DataViewModel;
import com.sollezo.intruderdetect.ui.GridViewActivity;
import com.sollezo.intruderdetect.util.CheckInternet;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class Snoopers extends FragmentActivity {

    private static String TAG = "Snoopers";

    /**
     * Base address for the three image endpoints; the handler appends one script name per image
     * view.
     */
    private static final String path = "https://app-server.example";

    /**
     * Static so that the static handler can reach them. Each onCreate overwrites them with the
     * newest activity's views: a handler message reads these fields when it arrives, while a
     * DownloadImageTask keeps the view it was given.
     */
    private static ImageView mr1;
    private static ImageView mr2;
    private static ImageView mr3;
    private Context context;
    private AdView adView;
    private DataViewModel dataViewModel;

    /**
     * Receives the outcome of the connectivity probe. A message whose what is 1 starts the three
     * downloads, and any other value shows the no-connection image in all three views.
     */
    public static class CheckInternetHandler extends Handler {
        // Using a weak reference means you won't prevent garbage collection
        private final WeakReference<Snoopers> mActivity;

        public CheckInternetHandler(Snoopers activity) {
            mActivity = new WeakReference<Snoopers>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is only checked for having been collected; the views come from the
            // static fields, not from it.
            Snoopers activity = mActivity.get();
            if (activity != null) {
                if (msg.what == 1) {
                    new DownloadImageTask(mr1).execute(path + "/mr1.php");
                    new DownloadImageTask(mr2).execute(path + "/mr2.php");
                    new DownloadImageTask(mr3).execute(path + "/mr3.php");
                } else {
                    mr1.setImageResource(R.drawable.noconn_empty_photo);
                    mr2.setImageResource(R.drawable.noconn_empty_photo);
                    mr3.setImageResource(R.drawable.noconn_empty_photo);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Configuration configuration = getResources().getConfiguration();
        // Portrait and landscape use separate layouts, and both must contain the three image views
        // and the ad view under the ids looked up below, or the later calls on them fail on null.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            setContentView(R.layout.snoopers);
        else
            setContentView(R.layout.snoopers_land);

        // Kept so the anonymous popup listener and UpdateMostRecent can use the activity as a
        // Context.
        context = this;

        // getActionBar returns null when the theme has no action bar, so the theme must supply one
        // for the next two calls.
        ActionBar ab = this.getActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(false);

        mr1 = this.findViewById(R.id.snooperiV1);
        mr2 = this.findViewById(R.id.snooperiV2);
        mr3 = this.findViewById(R.id.snooperiV3);

        // Runs before the ad view and view model are set up, because it needs only context and the
        // three image views. On first launch onResume follows right after and calls it again, so
        // the probe starts twice then.
        UpdateMostRecent();

        adView = findViewById(R.id.ad);

        // Look up the DataViewModel in the store under its default key, creating it if absent
        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        String canonicalName = DataViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // This is the same key format ViewModelProvider.get uses for a class, so an instance the
        // provider created elsewhere, or kept through a configuration change, is found here and
        // reused.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        ViewModel viewModel = viewModelStore.mMap.get(key);
        if (DataViewModel.class.isInstance(viewModel)) {
            // A reused instance is offered to an OnRequeryFactory so it can refresh itself before
            // use.
            if (factory instanceof ViewModelProvider.OnRequeryFactory) {
                ((ViewModelProvider.OnRequeryFactory) factory).onRequery(viewModel);
            }
        } else {
            // A factory that is a KeyedFactory also receives the key. If another instance was stored under
            // the key, it is replaced and its onCleared runs.
            viewModel = factory instanceof ViewModelProvider.KeyedFactory
                    ? ((ViewModelProvider.KeyedFactory) factory).create(key, DataViewModel.class)
                    : factory.create(DataViewModel.class);
            ViewModel previous = viewModelStore.mMap.put(key, viewModel);
            if (previous != null) {
                previous.onCleared();
            }
        }
        dataViewModel = (DataViewModel) viewModel;

        // The observer is bound to this activity's lifecycle; each new list replaces the ad and
        // reminder state set from the previous one.
        dataViewModel.getAllSubscriptions().observe(this, subscriptionStatusList -> {
            updateSubscriptionStatus(subscriptionStatusList);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.snoopers_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The more item opens a popup anchored on that item's view in the action bar.
        if (item.getItemId() == R.id.snoopers_more) {
            View menuItemView = findViewById(R.id.snoopers_more);
            PopupMenu popupMenu = new PopupMenu(context, menuItemView);
            try {
                // Reflection reaches PopupMenu's private mPopup helper and calls its
                // setForceShowIcon(true) so menu icons are drawn. If the field or method is
                // absent, the exception is only printed and the popup still opens, without icons.
                Field[] fields = popupMenu.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popupMenu);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        // Only one field can have that name, so the scan stops at the first match.
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Only removepost has an action; every item, handled or not, is reported as
                    // consumed by returning true.
                    switch (item.getItemId()) {
                        case R.id.removepost:
                            Intent removeWallIntent = new Intent(context, RemoveWall.class);
                            startActivity(removeWallIntent);
                            break;
                    }
                    return true;
                }
            });
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            menuInflater.inflate(R.menu.snoopers_popup, popupMenu.getMenu());
            popupMenu.show();

            return true;
        } else if (item.getItemId() == R.id.removepostl) {
            Intent removeWallIntent = new Intent(context, RemoveWall.class);
            startActivity(removeWallIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads one image on a background thread and, back on the main thread, puts it into the view
     * given at construction.
     */
    public static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        public ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        public Bitmap doInBackground(String... urls) {
            // Only the first URL is used; any further arguments are ignored.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                URL url = new URL(urldisplay);
                // The cast accepts only HTTPS connections. Any failure here, such as a non-HTTPS
                // URL, a network error or an undecodable stream, is caught and leaves the result
                // null.
                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                InputStream in = con.getInputStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
                con.disconnect();
            } catch (Exception e) {
                Log.e("Error in Download", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        public void onPostExecute(Bitmap result) {
            // A null result, whether from an error or from data BitmapFactory could not decode,
            // shows the no-connection image instead.
            if (result != null) {
                bmImage.setImageBitmap(result);
            } else
                bmImage.setImageResource(R.drawable.noconn_empty_photo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UpdateMostRecent();
    }

    /**
     * Decides from the Wi-Fi and mobile NetworkInfo whether a link is up; a missing info object
     * drops that network from the test and is logged. For example, with no Wi-Fi info and a
     * connected mobile network, isConnected is true. When nothing is connected, the image views
     * are left as they are.
     */
    private void UpdateMostRecent() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean isConnected = false;

        if (wifiInfo != null && mobileInfo != null) {
            isConnected = (wifiInfo.isAvailable() && wifiInfo.isConnected())
                    || (mobileInfo.isAvailable() && mobileInfo.isConnected());
        } else if (wifiInfo != null) {
            isConnected = (wifiInfo.isAvailable() && wifiInfo.isConnected());
            Log.e(TAG, " Unable to retrieve mobile connectivity using wifi only");
        } else if (mobileInfo != null) {
            isConnected = (mobileInfo.isAvailable() && mobileInfo.isConnected());
            Log.e(TAG, " Unable to retrieve wifi connectivity using mobile only");
        } else
            Log.e(TAG, " Unable to retrieve mobile or wifi connectivity");

        if (isConnected) {
            // A new handler is made on each call, and it holds this activity only weakly.
            CheckInternetHandler cih = new CheckInternetHandler(this);
            new CheckInternet().checkInternet(cih, 0);
        }
    }

    public void openShare(View v) {
        // The grid opens when storage is mounted read-write or read-only; in any other state a
        // toast is shown instead.
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED) | state.equals(android.os.Environment.MEDIA_MOUNTED_READ_ONLY)) {
            Intent gridIntent = new Intent(this, GridViewActivity.class);
            startActivity(gridIntent);
        } else
            Toast.makeText(this, getResources().getString(R.string.gallery_sdcard_not_mounted), Toast.LENGTH_LONG).show();
    }

    public void openWallGallery(View v) {
        startActivity(new Intent(this, SnooperWall.class));
    }

    /**
     * Makes the same ad and reminder switch as updateSubscriptionStatus, but decides it by asking
     * the app's data controller whether any subscription is active rather than from a status list.
     */
    private void handleSubscriptionContent() {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();

        if (!App.getInstance().getDataController().hasActiveSubscriptions()) {
            Log.e(TAG, "handleSubscriptionContent - No active subscription");
            adView.setVisibility(View.VISIBLE);
            if (adView != null) {
                AdRequest adRequest = new AdRequest(new AdRequest.Builder());
                adView.loadAd(adRequest);
            }
            editor.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, true);
        } else {
            adView.setVisibility(View.GONE);
            editor.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, false);
            Log.e(TAG, "handleSubscriptionContent - Active Subscription ");
        }

        // apply writes the preference asynchronously; nothing here waits for it.
        editor.apply();

    }

    private void updateSubscriptionStatus(List<SubscriptionStatus> subscriptionStatusList) {
        Log.e(TAG, "updateSubscriptionStatus");

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Ads are hidden only while the subscription is active
        switch (BillingUtilities.getSubscriptionStatusState(subscriptionStatusList)) {
            case ACTIVE:
                Log.e(TAG, "updateSubscriptionStatus - subscription active");
                adView.setVisibility(View.GONE);
                editor.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, false);
                break;
            // Expired and server-check-required are handled alike: the ad is shown and reloaded,
            // and the reminder flag is set.
            case EXPIRED:
                Log.e(TAG, "updateSubscriptionStatus - subscription expired");
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest(new AdRequest.Builder()));
                editor.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, true);
                break;
            case SVR_CHECK_REQ:
                Log.e(TAG, "updateSubscriptionStatus - need server check for status");
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest(new AdRequest.Builder()));
                editor.putBoolean(BillingConstants.PREF_SHOW_SUBSCRIPTION_REMINDER, true);
                break;
        }

        editor.apply();
    }
}
