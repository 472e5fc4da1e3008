/*
 * A WebView that turns on pinch zoom but hides the on-screen zoom buttons, set up the same way by
 * each constructor. Its touch handler keeps WebView's own handling and result, and hides the zoom
 * buttons controller only when one has been assigned.
 */
package com.sollezo.intruderdetect.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

public class MyWebView extends WebView {
    public static final String TAG = "MyWebView";
    private ZoomButtonsController zoomButtons;

    public MyWebView(Context context) {
        super(context);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
    }

    //Hide on interaction started by user
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Called first so scrolling and zooming still work; its result is returned unchanged.
        boolean touchEventReturn = super.onTouchEvent(ev);

        // unfortunately, triggered every time there's a touch :(
        if (zoomButtons != null) {
            zoomButtons.setVisible(false);
            zoomButtons.getZoomControls().setVisibility(View.GONE);
        }
        return touchEventReturn;
    }
}
