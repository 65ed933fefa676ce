/*
 * A preference row that edits an integer with a seek bar between decrease and increase buttons,
 * and stores each accepted value with persistInt. Values move in steps of 10. The buttons go
 * through changeValue and dragging goes through onProgressChanged; both clamp to the range, floor
 * to a step and ask callChangeListener before updating mCurrentValue. The bar's progress is always
 * mCurrentValue minus mMinValue. updateView writes that progress and places the value label over
 * the thumb, and it is posted after binding and after initial-value setup; until the label view is
 * bound it returns without doing anything.
 */
package com.velnedor.edgepeoplepro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.database.AppPreferences;

public class CustomSeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private String TAG = "EdgePeople_SeekbarPr";
    /**
     * Fallback for onGetDefaultValue and starting value of the range fields.
     */
    private final int DEFAULT_VALUE = 0;
    private Context mContext;
    private String mSummary, mTitle;
    private SeekBar mSeekBar;
    private TextView mSummaryTxt, mSeekbarValue;
    private ImageView mDecreaseValueBtn, mIncreaseValueBtn;
    /**
     * Size in pixels of each button. Because the decrease button sits left of the bar, updateView
     * also adds it to the label's x position.
     */
    private int INCREASE_BUTTON_SIZE = 80;
    /**
     * Step size for the buttons, for rounding dragged values and for stored values.
     */
    private int INCREMENT_PROGRESS = 10;
    /**
     * mInterval starts at 1, so the interval rounding in onProgressChanged only runs if it is
     * changed.
     */
    private int mCurrentValue, mMaxValue = DEFAULT_VALUE, mMinValue = DEFAULT_VALUE, mInitValue = DEFAULT_VALUE, mInterval = 1;
    /**
     * mIsChangValueBySeekbar gates onProgressChanged. mIsLongPress lets onClick ignore the click
     * that ends a long press.
     */
    private boolean mIsChangValueBySeekbar = true, mIsLongPress = false;
    /**
     * onDown clears the long-press flag and onLongPress sets it. Every handler returns false, so
     * no touch is consumed here.
     */
    private GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            mIsLongPress = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mIsLongPress = true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    });

    public CustomSeekBarPreference(Context context, int minimum, int maximum, int initVal, String key, String title, String summary) {
        super(context);
        this.mContext = context;

        this.mMinValue = minimum;
        this.mMaxValue = maximum;

        // Rounds the maximum up past the next hundred. For example, 250 gives (2 + 1) * 100 = 300,
        // and 300 gives 400.
        this.mMaxValue = (maximum / 100 + 1) * 100;
        this.mInitValue = initVal;
        setDefaultValue(initVal);
        if (key != null) {
            setKey(key);
        }
        if (title != null) {
            this.mTitle = title;
            setTitle(title.subSequence(0, title.length()));
        }
        if (summary != null) {
            this.mSummary = summary;
            setSummary(summary.subSequence(0, summary.length()));
        }
        setLayoutResource(R.layout.preference_seek_bar);
    }

    /**
     * Returns the named attribute, or defaultValue when the attribute is absent.
     */
    private String getAttributeStringValue(AttributeSet attrs, String namespace, String name, String defaultValue) {
        String value = attrs.getAttributeValue(namespace, name);
        if (value == null)
            value = defaultValue;
        return value;
    }

    /**
     * Builds a new SeekBar on every bind and rebuilds the row around it, then schedules a label
     * update.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        mSeekBar = new SeekBar(mContext);
        // Progress counts from the minimum, so the bar spans the range of values.
        mSeekBar.setMax(mMaxValue - mMinValue);
        mSeekBar.incrementProgressBy(INCREMENT_PROGRESS);
        mSeekBar.setOnSeekBarChangeListener(this);

        ViewGroup layout = (ViewGroup) holder.findViewById(R.id.seekBarPrefBarContainer);
        // The bar was just created, so it has no parent. The rebuild below therefore runs on every
        // bind unless the container is missing.
        ViewParent oldContainer = mSeekBar.getParent();
        ViewGroup newContainer = layout;

        mSummaryTxt = (TextView) holder.findViewById(R.id.txtSummary);
        mSeekbarValue = (TextView) holder.findViewById(R.id.txtSeekbarValue);

        mDecreaseValueBtn = (ImageView) holder.findViewById(R.id.imgvDecreaseValue);
        mIncreaseValueBtn = (ImageView) holder.findViewById(R.id.imgvIncreaseValue);
        mDecreaseValueBtn.setOnClickListener(this);
        mIncreaseValueBtn.setOnClickListener(this);
        // The buttons' touches feed the detector that flags a long press; false leaves the click
        // to the button.
        View.OnTouchListener touchListener = (v, event) -> mGestureDetector.onTouchEvent(event);
        mDecreaseValueBtn.setOnTouchListener(touchListener);
        mIncreaseValueBtn.setOnTouchListener(touchListener);

        mSummaryTxt.setText(mSummary);

        // Rebuild the container as: decrease button, seek bar, increase button
        if (oldContainer != newContainer) {
            try {
                if (oldContainer != null) {
                    ((ViewGroup) oldContainer).removeView(mSeekBar);
                }
                layout.removeAllViews();

                LinearLayout.LayoutParams decreaseParams = new LinearLayout.LayoutParams(INCREASE_BUTTON_SIZE, INCREASE_BUTTON_SIZE);
                // Weight 0 keeps the buttons at their fixed size, and weight 1 on the bar gives it
                // the remaining width.
                decreaseParams.weight = 0.0f;
                decreaseParams.gravity = Gravity.CENTER_VERTICAL;
                newContainer.addView(mDecreaseValueBtn, decreaseParams);

                LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                seekBarParams.weight = 1.0f;
                seekBarParams.gravity = Gravity.CENTER_VERTICAL;
                newContainer.addView(mSeekBar, seekBarParams);

                LinearLayout.LayoutParams increaseParams = new LinearLayout.LayoutParams(INCREASE_BUTTON_SIZE, INCREASE_BUTTON_SIZE);
                increaseParams.weight = 0.0f;
                increaseParams.gravity = Gravity.CENTER_VERTICAL;
                newContainer.addView(mIncreaseValueBtn, increaseParams);
            } catch (Exception ex) {
                Log.e(TAG, "Error binding view: " + ex.toString());
            }
        }

        // Placing the label needs the bar's measured width, which is not known yet during binding,
        // so the update waits 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        }, 100);
    }

    /**
     * For example, a current value of 40 with a maximum of 300 gives 50 on increase and 30 on
     * decrease.
     */
    private void changeValue(boolean isIncrease) {
        int newValue = mCurrentValue;
        if (isIncrease) {
            newValue += INCREMENT_PROGRESS;
        } else {
            newValue -= INCREMENT_PROGRESS;
        }

        // Clamps to the range, then floors to a step: with step 10, 57 becomes 50. A minimum that
        // is not a multiple of 10 is floored below the minimum, so it goes up to the next step:
        // with a minimum of 15, 15 becomes 20.
        if (newValue > mMaxValue) {
            newValue = mMaxValue;
        } else if (newValue < mMinValue) {
            newValue = mMinValue;
        }

        newValue = (newValue/INCREMENT_PROGRESS) * INCREMENT_PROGRESS;
        if (newValue < mMinValue) newValue += INCREMENT_PROGRESS;

        // When rejected, the bar is put back on the current value and nothing is stored.
        if (!callChangeListener(newValue)) {
            mSeekBar.setProgress(mCurrentValue - mMinValue);
            return;
        }

        mCurrentValue = newValue;
        persistInt(newValue);
        // Posted so that the display refresh runs after the click handler returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    /**
     * The label's x is left padding + track width * progress fraction + a thumb correction − half
     * the text width + the button size. For example, with a track of 560, a left padding of 20,
     * progress 140 of 280 (so the thumb term is 0), and text 30 wide: 20 + 280 − 15 + 80 = 365.
     */
    protected void updateView() {
        if(mSeekbarValue == null)
            return;

        mSeekBar.setProgress(mCurrentValue - mMinValue);

        String output = mCurrentValue + "";
        mSeekbarValue.setText(output);

        Paint textPaint = new Paint();
        textPaint.setTextSize(mSeekbarValue.getTextSize());
        float textWidth = textPaint.measureText(output);

        int leftPadding = mSeekBar.getPaddingLeft() - mSeekBar.getThumbOffset();
        int rightPadding = mSeekBar.getPaddingRight() - mSeekBar.getThumbOffset();

        int w = mSeekBar.getWidth() - leftPadding - rightPadding;
        float percent = (float) mSeekBar.getProgress() / (float) mSeekBar.getMax();
        float offset = leftPadding + (w * percent) +
                (mSeekBar.getThumb().getIntrinsicWidth() * (0.5f - percent)) -
                (textWidth / 2f) + INCREASE_BUTTON_SIZE;

        mSeekbarValue.setX(offset);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // When this flag is false, bar movements are ignored and nothing is stored.
        if (!mIsChangValueBySeekbar) {
            return;
        }

        // Progress counts from the minimum. For example, a minimum of 15 and progress 42 give 57,
        // which is floored to 50 below.
        int newValue = progress + mMinValue;

        if(newValue > mMaxValue)
            newValue = mMaxValue;
        else if(newValue >= mMinValue) {
            if(mInterval != 1 && newValue % mInterval != 0)
                newValue = Math.round(((float) newValue) / mInterval) * mInterval;
        }
        else
            newValue = mMinValue;
        newValue = (newValue/INCREMENT_PROGRESS) * INCREMENT_PROGRESS;
        if (newValue < mMinValue) newValue += INCREMENT_PROGRESS;

        // change rejected, revert to the previous value
        if(!callChangeListener(newValue)){ seekBar.setProgress(mCurrentValue - mMinValue); return; }

        // change accepted, store it
        mCurrentValue = newValue;
        persistInt(newValue);
        // This setProgress call also reaches this method, because fromUser is not checked. When
        // flooring moved the value, the call runs once more with the snapped progress and stores
        // the same value again.
        updateView();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Shows the stored value as the drag starts.
        mSeekbarValue.setText(mCurrentValue + "");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mSeekbarValue.setText(mCurrentValue + "");
        // Asks the list to rebind this row, which builds a new bar at the stored value.
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Takes the XML default, or 0 when none is given.
        return a.getInt(index, DEFAULT_VALUE);
    }

    /**
     * The restore path reads the stored value and rescales it when the screen density has changed.
     * For example, 150 stored at density 2.0 becomes 225 at 3.0, then is floored to 220. The other
     * path floors the init value, so 37 becomes 30. Both write the result back. Neither clamps to
     * the range.
     */
    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        float density = mContext.getResources().getDisplayMetrics().density;
        if(restorePersistedValue) {
            mCurrentValue = this.getPersistedInt(mCurrentValue);

            // Rescale a value stored under a different screen density
            float oldDensity = AppPreferences.getDensity(mContext);
            // Only a positive stored density is used, which keeps the division away from zero.
            if(oldDensity > 0 && oldDensity != density) {
                mCurrentValue = (int) (mCurrentValue / oldDensity * density);
            }

            mCurrentValue = (mCurrentValue/INCREMENT_PROGRESS) * INCREMENT_PROGRESS;
            persistInt(mCurrentValue);
        } else {
            mCurrentValue = mInitValue;
            mCurrentValue = (mCurrentValue/INCREMENT_PROGRESS) * INCREMENT_PROGRESS;
            persistInt(mCurrentValue);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        }, 100);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The bar only exists after binding, so before that only the preference state changes.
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
    public void onClick(View v) {
        // The click that ends a long press is ignored. The next onDown clears the flag.
        if (mIsLongPress) {
            return;
        }

        switch (v.getId()) {
            case R.id.imgvDecreaseValue:
                changeValue(false);
                break;

            case R.id.imgvIncreaseValue:
                changeValue(true);
                break;

            default:
                break;
        }
    }
}
