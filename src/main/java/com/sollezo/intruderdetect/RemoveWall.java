/*
 * On creation, shows the remove_wall layout and starts a background task that posts a "remove"
 * action with no picture through UploadImageService.postToWall. When the call returns, a toast
 * reports success only for response code 200; 0 means the server was not reached. The activity
 * then finishes if it still exists.
 */
package com.sollezo.intruderdetect;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Asks the wall server to remove this device's photos, tells the user the outcome and closes.
 */
public class RemoveWall extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_wall);
        new RemoveTask(this).execute();
    }

    static class RemoveTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Held weakly so that a pending request does not keep a destroyed activity in memory;
         * onPostExecute then skips finish.
         */
        private final WeakReference<RemoveWall> mActivity;
        private final Context appContext;

        RemoveTask(RemoveWall activity) {
            mActivity = new WeakReference<RemoveWall>(activity);
            appContext = activity.getApplicationContext();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The network call blocks, so it runs here off the UI thread; null adds no picture
            // part.
            return UploadImageService.postToWall("remove", null);
        }

        @Override
        protected void onPostExecute(Integer responseCode) {
            // The toast uses the application context, so it outlives this activity.
            Toast.makeText(appContext, responseCode == 200 ? R.string.wall_remove_done : R.string.wall_remove_failed,
                    Toast.LENGTH_LONG).show();
            RemoveWall activity = mActivity.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
