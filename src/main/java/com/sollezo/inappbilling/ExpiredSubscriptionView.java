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
 * Message card with an optional image, description and action button, each hidden when its value
 * is NO_IMAGE or NO_LABEL.
 */
public class ExpiredSubscriptionView extends LinearLayout implements View.OnClickListener {

    /**
     * 0 is never a valid Android resource id, so it can safely mean "none" for both images and
     * labels.
     */
    public static final int NO_IMAGE = 0;
    public static final int NO_LABEL = 0;

    private TextView mDescriptionView;
    private TextView mActionView;
    private ImageView mImageView;

    private OnExpiredSubViewActionButtonClickedListener mOnActionButtonClickedListener;

    public ExpiredSubscriptionView(Context context) {
        this(context, null);
    }

    public ExpiredSubscriptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpiredSubscriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated no matter how the view is created.
     * The four-argument LinearLayout constructor needs API 21.
     */
    public ExpiredSubscriptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Must run before the findViewById calls below, which search the inflated children.
        inflateLayout();
        // A clickable view consumes touches, so taps do not reach views underneath the card.
        setClickable(true);

        mImageView = findViewById(R.id.expiredSubscriptionViewImage);
        mDescriptionView = findViewById(R.id.expiredSubscriptionViewMessage);
        mActionView = findViewById(R.id.expiredSubscriptionViewAction);

        // Only the action view is wired, so taps on the image or description do not notify the
        // listener.
        mActionView.setOnClickListener(this);
    }

    public void inflateLayout() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.expired_subscription_content_view, this);
    }

    /**
     * True if at least one of the three children is visible. It is false only after all three were
     * given NO_IMAGE or NO_LABEL.
     */
    public boolean isShowingContent() {
        return (mImageView.getVisibility() == VISIBLE) || (mDescriptionView.getVisibility() == VISIBLE) || (mActionView.getVisibility() == VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are ignored.
        if (mOnActionButtonClickedListener != null) {
            mOnActionButtonClickedListener.onExpiredSubViewActionButtonClicked();
        }
    }

    /**
     * Pass null to stop receiving clicks.
     */
    public void setActionClickedListener(OnExpiredSubViewActionButtonClickedListener mOnActionButtonClickedListener) {
        this.mOnActionButtonClickedListener = mOnActionButtonClickedListener;
    }

    /**
     * Same rule as setDescription: NO_LABEL clears the text and hides the button, any other id
     * shows it.
     */
    public void setActionLabel(int actionLabel) {
        if (actionLabel == NO_LABEL) {
            mActionView.setText(null);
            mActionView.setVisibility(GONE);
        } else {
            mActionView.setText(actionLabel);
            mActionView.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets description to the resource identified by the passed resource if resource id is other than NO_LABEL
     * and automatically sets visibility to visible. Sets visibility to gone and label to null when NO_LABEL is passed
     *
     * @param description to be set
     */
    public void setDescription(int description) {
        if (description == NO_LABEL) {
            mDescriptionView.setText(null);
            mDescriptionView.setVisibility(GONE);
        } else {
            mDescriptionView.setText(description);
            mDescriptionView.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets image to the drawable identified by the passed resource if resource id is other than NO_IMAGE
     * and automatically sets visibility to visible. Sets visibility to gone and image to null when NO_IMAGE is passed
     *
     * @param drawableResId resource id of drawable
     */
    public void setImage(int drawableResId) {
        if (drawableResId == NO_IMAGE) {
            mImageView.setImageDrawable(null);
            mImageView.setVisibility(GONE);
        } else {
            mImageView.setImageResource(drawableResId);
            mImageView.setVisibility(VISIBLE);
        }
    }

    public interface OnExpiredSubViewActionButtonClickedListener {
        public void onExpiredSubViewActionButtonClicked();
    }
}
