// Stand-in for the billing library's ProxyBillingActivity, the screen that runs the store's buy
// flow and hands its outcome to the billing client ("result_receiver"). The Play Store stand-in
// has no purchase screen, so every buy ends as the user cancelling it: the activity reports
// USER_CANCELED (1) and closes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        if (receiver != null) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 1);
            result.putString("DEBUG_MESSAGE", "The user cancelled the purchase.");
            receiver.send(1, result);
        }
        finish();
    }
}
