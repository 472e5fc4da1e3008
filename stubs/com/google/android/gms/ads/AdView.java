// Stand-in for the ads library's banner view (AdView, its real name, as layouts name it): no ads
// are served, a request (loadAd) shows a plain grey "Ad" placeholder of the banner's height.
// b_4 is the banner delegate whose ad manager (b_4.i) pauses, resumes and destroys it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import c.c.b.b.g.a.k1;
import c.c.b.b.g.a.t;

public class AdView extends FrameLayout {
    public final k1 b_4 = new k1();
    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.GRAY);
        placeholder.setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        b_4.i = new t(this);
    }
}
