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
 * Same card as ExpiredSubscriptionView, but the description is plain text and every child reports
 * clicks.
 */
public class ProblemSubscriptionView extends LinearLayout implements View.OnClickListener {

    /**
     * 0 is never a valid Android resource id, so it means "none".
     */
    public static final int NO_IMAGE = 0;
    public static final int NO_LABEL = 0;

    private TextView mDescriptionView;
    private TextView mActionView;
    private ImageView mImageView;

    private OnProblemSubViewActionButtonClickedListener mOnActionButtonClickedListener;

    public ProblemSubscriptionView(Context context) {
        this(context, null);
    }

    public ProblemSubscriptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProblemSubscriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here. The layout is inflated before the children are looked up.
     */
    public ProblemSubscriptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
        setClickable(true);

        mImageView = findViewById(R.id.problemSubscriptionViewImage);
        // The image, description and action all call the same listener, so a tap anywhere on the
        // content triggers the action.
        mImageView.setOnClickListener(this);
        mDescriptionView = findViewById(R.id.problemSubscriptionViewMessage);
        mDescriptionView.setOnClickListener(this);
        mActionView = findViewById(R.id.problemSubscriptionViewAction);
        mActionView.setOnClickListener(this);
    }

    public void inflateLayout() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.problem_subscription_content_view, this);
    }

    /**
     * False only when all three children are hidden.
     */
    public boolean isShowingContent() {
        return (mImageView.getVisibility() == VISIBLE) || (mDescriptionView.getVisibility() == VISIBLE) || (mActionView.getVisibility() == VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while no listener is set.
        if (mOnActionButtonClickedListener != null) {
            mOnActionButtonClickedListener.onProblemSubViewActionButtonClicked();
        }
    }

    public void setActionClickedListener(OnProblemSubViewActionButtonClickedListener mOnActionButtonClickedListener) {
        this.mOnActionButtonClickedListener = mOnActionButtonClickedListener;
    }

    /**
     * NO_LABEL hides the button. Any other id is treated as a string resource and shown.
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
     * Sets description to the passed text if it is not null
     * and automatically sets visibility to visible. Sets visibility to gone and text to null when null is passed
     *
     * @param description to be set
     */
    public void setDescription(String description) {
        if (description == null) {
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

    public interface OnProblemSubViewActionButtonClickedListener {
        public void onProblemSubViewActionButtonClicked();
    }
}
