/*
 * An integer seek-bar preference built on the library's SeekBarPreference with its own layout,
 * where the bar's progress is the value itself. Dragging goes to onProgressChanged, which clamps
 * the value to the range, floors it to a step of 10 and asks callChangeListener before storing it
 * in mCurrentValue and persisting it. updateView writes the progress and the value text; updateUI
 * schedules it 10 ms later through a single Handler runnable. onSetInitialValue loads the stored
 * value, rescales it by the change in screen density and floors it to a step.
 */
package com.velnedor.edgepeoplepro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.database.AppPreferences;

public class CustomizeSeekBarPreference extends SeekBarPreference implements SeekBar.OnSeekBarChangeListener {
    private String TAG = "EdgePeople_SeekbarPr";
    private int INCREMENT_PROGRESS = 10;
    private Context mContext;
    private SeekBar mSeekBar;
    private TextView mSeekbarValue;
    /**
     * mInitValue is the fallback default when no other default is supplied.
     */
    private int mCurrentValue, mMaxValue, mMinValue, mInitValue = 0;
    private Handler mHandler;
    private Runnable mUpdateRunnable;

    public CustomizeSeekBarPreference(Context context, int minimum, int maximum, int initVal, String key) {
        super(context);
        this.mContext = context;
        this.mMinValue = minimum;
        this.mMaxValue = maximum;

        // Rounds the maximum up past the next hundred. For example, 99 gives 100 and 100 gives
        // 200.
        this.mMaxValue = (maximum / 100 + 1) * 100;
        this.mInitValue = initVal;
        setDefaultValue(initVal);
        if (key != null) {
            setKey(key);
        }
        initHandler();
        setLayoutResource(R.layout.seek_bar_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        mSeekbarValue = (TextView) holder.findViewById(R.id.seekbar_value);
        mSeekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        mSeekBar.setMax(mMaxValue);
        // Before API 26 the bar starts at 0, and onProgressChanged raises values under the
        // minimum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mSeekBar.setMin(mMinValue);
        }
        mSeekBar.incrementProgressBy(INCREMENT_PROGRESS);
        // Registered after super's binding, so it replaces any listener set earlier on this bar
        // and drags reach onProgressChanged below.
        mSeekBar.setOnSeekBarChangeListener(this);
        updateUI();
    }

    private void initHandler() {
        mHandler = new Handler();
        mUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                CustomizeSeekBarPreference.this.updateView();
            }
        };
    }

    /**
     * A pending update is removed before posting, so several calls within 10 ms lead to one
     * update.
     */
    private void updateUI() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateRunnable);
            mHandler.postDelayed(mUpdateRunnable, 10);
        }
    }

    protected void updateView() {
        // Returns until the row is bound, so calls made before binding change nothing on screen.
        if (mSeekbarValue == null) {
            return;
        }

        // Progress is the value itself, as the bar's minimum is set in onBindViewHolder.
        mSeekBar.setProgress(mCurrentValue);
        String output = mCurrentValue + "";
        mSeekbarValue.setText(output);

        Paint textPaint = new Paint();
        textPaint.setTextSize(mSeekbarValue.getTextSize());
        float textWidth = textPaint.measureText(output);

        // The density and the text width are only logged.
        float density = mContext.getResources().getDisplayMetrics().density;
        Log.d(TAG, "updateView textWidth: " + textWidth + ", " + density);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is clamped, then floored. For example, 57 becomes 50, and a minimum of 15 is
        // stored as 10.
        int newValue = progress;

        if(newValue > mMaxValue)
            newValue = mMaxValue;
        else if(newValue < mMinValue)
            newValue = mMinValue;
        newValue = (newValue/INCREMENT_PROGRESS) * INCREMENT_PROGRESS;

        // change rejected, revert to the previous value
        if(!callChangeListener(newValue)){ seekBar.setProgress(mCurrentValue); return; }

        // change accepted, store it
        mCurrentValue = newValue;
        persistInt(newValue);
        updateView();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Takes the XML default, falling back to mInitValue.
        int defaultValue = a.getInt(index, mInitValue);
        Log.d(TAG, "onGetDefaultValue() default: "+defaultValue);
        return defaultValue;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mSeekBar != null) {
            mSeekBar.setEnabled(enabled);
        }
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);

        // Disable movement of seek bar when dependency is false
        if (mSeekBar != null) {
            mSeekBar.setEnabled(!disableDependent);
        }
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        int mDefaultValue = mInitValue;
        // The instanceof test also rejects null, so a missing or non-Integer default keeps
        // mInitValue.
        if (defaultValue != null && defaultValue instanceof Integer) {
            mDefaultValue = (int)defaultValue;
        }

        float density = mContext.getResources().getDisplayMetrics().density;
        float oldDensity = AppPreferences.getDensity(mContext);
        if(oldDensity != density) {
            mCurrentValue = this.getPersistedInt(mDefaultValue);
            // Rescale a value stored under a different screen density
            if (oldDensity > 0 && oldDensity != density) {
                mCurrentValue = (int) (mCurrentValue / oldDensity * density);
            }
            mCurrentValue = (mCurrentValue/INCREMENT_PROGRESS) * INCREMENT_PROGRESS;
            persistInt(mCurrentValue);
        } else {
            mCurrentValue = this.getPersistedInt(mDefaultValue);
            mCurrentValue = (mCurrentValue/INCREMENT_PROGRESS) * INCREMENT_PROGRESS;
            persistInt(mCurrentValue);
        }

        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "onSetInitialValue default: "+mDefaultValue+", current: "+mCurrentValue);
        }

        // Does nothing on screen when called before the row is bound.
        updateView();
    }
}
