/*
 * Opens the developer page in an app that can view it, or shows the wall_unexpected message when
 * none can, and finishes at once either way.
 */
package com.sollezo.intruderdetect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * "Apps by me": opens the maker's page in the app store and closes.
 */
public class Sollezo extends Activity {
    public static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=Sollezo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DEVELOPER_PAGE));
        // Checking first avoids the ActivityNotFoundException that startActivity throws when no
        // app handles the link.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.wall_unexpected), Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
