/*
 * Activity that shows a remote page in a WebView with JavaScript, DOM storage and pinch zoom, and
 * keeps every followed link inside that WebView. It acts as the DialogCallback for
 * WallAddRemoveConfirmation. openShare shows that dialog. A positive answer opens GridViewActivity
 * when external storage can at least be read, and a negative answer opens RemoveWall. onResume
 * passes this activity to the dialog's static listener update each time the activity comes to the
 * foreground.
 */
package com.sollezo.intruderdetect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sollezo.intruderdetect.ui.DialogCallback;
import com.sollezo.intruderdetect.ui.GridViewActivity;
import com.sollezo.intruderdetect.util.CheckInternet;
import com.google.android.gms.ads.AdView;

public class SnooperWall extends FragmentActivity implements DialogCallback {
    public static final String TAG = "SnooperWall";
    private String URL = null;
    private WebView mWebView = null;
    private AdView adView;
    private WallAddRemoveConfirmation wallAddRemoveConfirmation;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.snooper_wall);
        new CheckInternet().checkSSLStatusWithFixOption(this);
        URL = "https://wall.example/intruders.php";
        mWebView = (WebView) findViewById(R.id.snooperwebView);
        // Set before loadUrl, so the first page and every link it follows go through
        // ShowWebViewClient.
        mWebView.setWebViewClient(new ShowWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.loadUrl(URL);
        adView = (AdView) findViewById(R.id.ad);
        if (adView != null) {
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            // When the layout contains the ad view, its height is reduced to 2 pixels; no ad
            // request is made here.
            params.height = 2;
            adView.requestLayout();
        }
    }

    private void addToWall() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        // Writable implies available in every branch above, so this is true only for the mounted
        // and read-only states.
        if (mExternalStorageAvailable | mExternalStorageWriteable) {
            Intent in = new Intent(getApplicationContext(), GridViewActivity.class);
            Bundle b = new Bundle();
            // GridViewActivity receives value 0 in its extras.
            b.putInt("value", 0);
            in.putExtras(b);
            startActivity(in);
        } else {
            Toast.makeText(this, getResources().getString(R.string.gallery_sdcard_not_mounted), Toast.LENGTH_LONG).show();
        }
    }

    private void removeFromWall(){
        Intent in = new Intent(getApplicationContext(), RemoveWall.class);
        startActivity(in);
    }

    @Override
    public void doPositiveClick(String callerName) {
        addToWall();
    }

    @Override
    public void doNegativeClick(String callerName) {
        removeFromWall();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    public class ShowWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WallAddRemoveConfirmation.udateSupportListener(this);
    }

    /**
     * Creates a new dialog on each call, registering this activity as its callback, and shows it
     * through the support fragment manager.
     */
    public void openShare(View view){
        wallAddRemoveConfirmation = WallAddRemoveConfirmation.newInstance(this);
        wallAddRemoveConfirmation.show(getSupportFragmentManager(), "WallAddRemove Dialog");
    }

}
