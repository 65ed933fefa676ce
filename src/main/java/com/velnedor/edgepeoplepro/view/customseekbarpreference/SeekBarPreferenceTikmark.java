package com.velnedor.edgepeoplepro.view.customseekbarpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;

/**
 * Preference showing its title above a seekbar with a tick mark per level. The level
 * (0..MAX_LEVEL) is stored as an int under the preference's key; readers turn it into a size
 * (AppPreferences multiplies the padding levels by their increment, the item size level is used
 * as it is).
 */
public class SeekBarPreferenceTikmark extends Preference {
    private String TAG = "EdgePeople_SeekbarTikmark";

    /**
     * Highest level: five tick marks, 0 to 4 (the range of the panel item size levels).
     */
    private static final int MAX_LEVEL = 4;

    /**
     * Told of every seekbar event of this preference, with the preference's key.
     */
    public interface SeekbarTikmarkChangeListener {
        /**
         * value is the level, 0 to MAX_LEVEL; fromUser is false when the progress was set from
         * code, including a refused change being put back.
         */
        void onProgressChanged(String key, int value, boolean fromUser);

        void onStartTrackingTouch(String key);

        void onStopTrackingTouch(String key);
    }

    private int mCurrentValue = 0;
    private SeekbarTikmarkChangeListener mSeekbarChangeListener;

    public SeekBarPreferenceTikmark(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_seekbar_tikmark);
    }

    public void setSeekbarChangeListener(SeekbarTikmarkChangeListener listener) {
        mSeekbarChangeListener = listener;
    }

    /**
     * Shows the given level; it is not stored, the caller reads it from the stored value.
     */
    public void setCurrentValue(int value) {
        mCurrentValue = value;
        // Rebinds the row, so onBindViewHolder shows the new level on the seekbar.
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // An XML default that is not given reads as level 0.
        return a.getInt(index, 0);
    }

    /**
     * Shows the stored level, or the XML default while nothing is stored. The default is not
     * written, so AppPreferences still sees an unset key and derives the first level itself.
     */
    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A missing or non-integer default counts as level 0; getPersistedInt returns the stored
        // level when there is one.
        int value = defaultValue instanceof Integer ? (Integer) defaultValue : 0;
        mCurrentValue = getPersistedInt(value);
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "onSetInitialValue() key: " + getKey() + ", value: " + mCurrentValue);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.seekbar_tikmark);
        // The row's views may be reused for another preference, so the old listener is removed
        // before the progress is set.
        seekBar.setOnSeekBarChangeListener(null);
        // The max is set before the progress because setProgress clamps to the current max, so a
        // level above 4 shows as 4.
        seekBar.setMax(MAX_LEVEL);
        seekBar.setProgress(mCurrentValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a user move to a new level is checked and stored; progress set from code
                // (binding, or putting back a refused change) is never persisted.
                if (fromUser && progress != mCurrentValue) {
                    // A listener that refuses the change puts the seekbar back.
                    if (callChangeListener(progress)) {
                        mCurrentValue = progress;
                        persistInt(progress);
                    } else {
                        // This call reports the old level to the listener with fromUser false, and
                        // the return keeps the refused level from being reported.
                        seekBar.setProgress(mCurrentValue);
                        return;
                    }
                }
                // Also told of changes made from code, and of user moves that did not change the
                // level.
                if (mSeekbarChangeListener != null) {
                    mSeekbarChangeListener.onProgressChanged(getKey(), progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mSeekbarChangeListener != null) {
                    mSeekbarChangeListener.onStartTrackingTouch(getKey());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSeekbarChangeListener != null) {
                    mSeekbarChangeListener.onStopTrackingTouch(getKey());
                }
            }
        });
    }
}
