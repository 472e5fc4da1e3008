/*
 * Preference that stores an integer chosen with a SeekBar and shows it in the summary as the
 * units, a colon and the value. The value is held in mProgress and stored through setValue, which
 * both onSetInitialValue and the drag handler call. onBindView copies mMax and mProgress onto the
 * SeekBar each time the row is bound. A user drag below mMin is pushed back up to mMin.
 */
package com.sollezo.intruderdetect;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private SeekBar mSeekBar;
    private int mProgress;
    private int mMin = 1;
    private int mMax = 10;
    private String mUnits = "";
    /**
     * Reads the stored value, falling back to the in-memory mProgress when nothing has been
     * stored.
     */
    public Object getValue() {
        return getPersistedInt(mProgress);
    }

    public SeekBarPreference(Context context) {
        this(context, null);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_seekbar);
    }

    /**
     * Read on every user drag, so a new minimum applies at once; the SeekBar's own range still
     * starts at zero.
     */
    public void setMin(int min) {
        mMin = min;
    }

    /**
     * Takes effect the next time the row is bound, when onBindView applies it to the SeekBar.
     */
    public void setMax(int max) {
        mMax = max;
    }

    public void setUnits(String units) {
        mUnits = units;
        setSummary(mUnits+":"+mProgress);
    }
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        mSeekBar.setMax(mMax);
        mSeekBar.setProgress(mProgress);
        mSeekBar.setOnSeekBarChangeListener(this);
    }
    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // A missing default attribute becomes 0.
        return a.getInt(index, 0);
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restorePersistedValue is false, defaultValue comes from onGetDefaultValue and is
        // therefore an Integer.
        setValue(restorePersistedValue ? getPersistedInt(mProgress) : (Integer) defaultValue);
        // The summary is set here and again when a drag ends.
        setSummary(mUnits+":"+(restorePersistedValue ? getPersistedInt(mProgress) : (Integer) defaultValue));
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            // The change was not initiated by a user
            return;
        }
        // Example with mMin 1: dragging to 0 snaps the bar back to 1 and stores 1, while dragging
        // to 5 stores 5.
        if (progress>=mMin) {
            setValue(progress);
        }else {
            seekBar.setProgress(mMin);
            setValue(mMin);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // No need to do anything here
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setSummary(mUnits+":"+mProgress);
    }

    /**
     * Stores the value on every call but notifies the change listener only when it differs from
     * mProgress; the listener's return value is not checked.
     */
    public void setValue(int value) {
        // Save to persistent storage
        if(shouldPersist()){
            persistInt(value);
        }
        if(value != mProgress){
            mProgress = value;
            callChangeListener(mProgress);
        }
    }

}
