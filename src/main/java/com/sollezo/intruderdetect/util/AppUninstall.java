/*
 * Runs as a Runnable that asks the system to uninstall the host app. It launches the uninstall
 * screen from the wrapped activity with request code 1, so any result is delivered to that
 * activity rather than to this object.
 */
package com.sollezo.intruderdetect.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppUninstall extends Activity implements Runnable {

	public static final String TAG = "WhoAppUninstall";
	public final Activity mActivity;
	
	public AppUninstall(Activity activity) {
		mActivity = activity;
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	public void run() {
        mActivity.startActivityForResult(
        		new Intent(Intent.ACTION_UNINSTALL_PACKAGE, 
        		Uri.parse("package:" + mActivity.getPackageName())), 1);
    }
}
