/*
 * A vertical LinearLayout that inflates update_play_services_view into itself and shows an image,
 * a message and an action label, each shown or hidden by its own setter. Every constructor chains
 * into the four-argument one, which inflates the layout before it looks up the three children,
 * because the lookups only find views that are already attached. Clicks on the action label are
 * the only ones forwarded, and they go to at most one listener, which callers may set at any time.
 */
package com.sollezo.inappbilling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollezo.intruderdetect.R;

/**
 * Clicks go to the listener only through the action label, which registers this object as its
 * click handler. Clicks on the rest of the view do not reach it.
 */
public class UpdatePlayServicesView extends LinearLayout implements View.OnClickListener{

    public interface OnUpdatePlayServicesViewActionButtonClickedListener {
        void onUpdatePlayServicesViewActionClicked();
    }

    /**
     * Android never hands out 0 as a resource id, so 0 can mean "hide this part". Passing NO_IMAGE
     * to setImage clears and hides the image.
     */
    public static final int NO_IMAGE = 0;
    /**
     * Both setActionLabel and setDescription treat this value as "clear the text and hide the
     * view".
     */
    public static final int NO_LABEL = 0;

    private ImageView mImageView;
    private TextView mDescriptionView;
    private TextView mActionView;

    private OnUpdatePlayServicesViewActionButtonClickedListener mOnActionButtonClickedListener;

    public UpdatePlayServicesView(Context context) {
        this(context, null);
    }

    public UpdatePlayServicesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdatePlayServicesView(Context context, AttributeSet attrs, int defStyleAttr){
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The order matters: inflateLayout must run before the findViewById calls, or they return null
     * and setOnClickListener throws. The super call with defStyleRes needs API level 21 or newer.
     */
    public UpdatePlayServicesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
        // Making the container clickable lets it consume touches on its empty area, so they do not
        // pass to views behind it.
        setClickable(true);
        mImageView = (ImageView) findViewById(R.id.updatePlayServicesViewImage);
        mDescriptionView = (TextView) findViewById(R.id.updatePlayServicesViewMessage);
        mActionView = (TextView) findViewById(R.id.updatePlayServicesViewAction);
        mActionView.setOnClickListener(this);
    }

    /**
     * Passing this as the root attaches the inflated children directly to this layout. The fields
     * keep pointing at the views found during construction.
     */
    public void inflateLayout() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.update_play_services_view, this);
    }

    /**
     * Only VISIBLE counts. An INVISIBLE or GONE child is treated as not showing, so the result is
     * false only when all three are hidden.
     */
    public boolean isShowingContent() {
        return mImageView.getVisibility()==VISIBLE
                ||mDescriptionView.getVisibility()==VISIBLE
                || mActionView.getVisibility()==VISIBLE;
    }

    /**
     * v is not checked because the action label is the only view that registers this handler. With
     * no listener set, the click is ignored.
     */
    @Override
    public void onClick(View v) {
        if(mOnActionButtonClickedListener != null) {
            mOnActionButtonClickedListener.onUpdatePlayServicesViewActionClicked();
        }
    }

    /**
     * This replaces any earlier listener, and null turns forwarding off.
     */
    public void setActionClickedListener(OnUpdatePlayServicesViewActionButtonClickedListener listener) {
        mOnActionButtonClickedListener=listener;
    }

    public void setActionLabel(int labelResId) {
        if(labelResId == NO_LABEL) {
            mActionView.setText(null);
            mActionView.setVisibility(GONE);
        } else {
            mActionView.setText(labelResId);
            mActionView.setVisibility(VISIBLE);
        }
    }

    public void setDescription(int descriptionResId) {
        if(descriptionResId == NO_LABEL) {
            mDescriptionView.setText(null);
            mDescriptionView.setVisibility(GONE);
        } else {
            mDescriptionView.setText(descriptionResId);
            mDescriptionView.setVisibility(VISIBLE);
        }
    }

    /**
     * setImageDrawable(null) drops the old drawable as well as hiding the view, so a hidden image
     * holds no picture.
     */
    public void setImage(int imageResId) {
        if(imageResId == NO_IMAGE) {
            mImageView.setImageDrawable(null);
            mImageView.setVisibility(GONE);
        } else {
            mImageView.setImageResource(imageResId);
            mImageView.setVisibility(VISIBLE);
        }
    }

}
