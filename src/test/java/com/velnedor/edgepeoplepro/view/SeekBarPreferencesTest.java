/*
 * Robolectric tests for the app's two seekbar preferences. show() hosts a single preference in a
 * bare preference fragment inside an AppCompatActivity. Each test then clicks the step buttons or
 * sets the bar's progress and checks the value stored under the key in the default shared
 * preferences, along with the displayed text. show() must set HostFragment.sPreference before the
 * fragment is added, because onCreatePreferences reads it.
 */
package com.velnedor.edgepeoplepro.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velnedor.edgepeoplepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The two library seekbar preferences shown in a preference screen, storing their value. */
@RunWith(RobolectricTestRunner.class)
public class SeekBarPreferencesTest {

    /**
     * The fragment is created with no arguments, so it takes its preference from the static
     * sPreference and puts it alone on a new screen.
     */
    public static class HostFragment extends PreferenceFragmentCompat {
        /**
         * Shared by every test; each call to show() overwrites it before a new fragment reads it.
         */
        static Preference sPreference;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getContext());
            screen.addPreference(sPreference);
            setPreferenceScreen(screen);
        }
    }

    private AppCompatActivity show(Preference preference) {
        HostFragment.sPreference = preference;
        // setup() takes the activity through create, start and resume, so commitNow can attach the
        // fragment and build its views at once.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HostFragment()).commitNow();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 200 ms, so posted view and preference updates
        // land before the assertions read them.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void customSeekBarPreferenceStepsWithItsButtonsWithinItsRange() {
        AppCompatActivity activity = show(new CustomSeekBarPreference(RuntimeEnvironment.getApplication(),
                0, 250, 290, "key_custom", "Size", "Item size"));
        TextView value = activity.findViewById(R.id.txtSeekbarValue);
        assertEquals("290", value.getText().toString());

        activity.findViewById(R.id.imgvIncreaseValue).performClick();
        idle();
        // One step up from 290 is expected to store 300.
        assertEquals(300, prefs().getInt("key_custom", -1));
        // 250 rounds up to a maximum of 300, so a further step stays there.
        activity.findViewById(R.id.imgvIncreaseValue).performClick();
        idle();
        assertEquals(300, prefs().getInt("key_custom", -1));
        assertEquals("300", value.getText().toString());

        activity.findViewById(R.id.imgvDecreaseValue).performClick();
        idle();
        assertEquals(290, prefs().getInt("key_custom", -1));
    }

    @Test
    public void customizeSeekBarPreferenceStoresTheValueFlooredToItsStep() {
        AppCompatActivity activity = show(new CustomizeSeekBarPreference(RuntimeEnvironment.getApplication(),
                0, 150, 40, "key_customize"));
        // Showing the preference is expected to write its initial value 40 to the preferences
        // before any interaction.
        assertEquals(40, prefs().getInt("key_customize", -1));
        TextView value = activity.findViewById(R.id.seekbar_value);
        assertEquals("40", value.getText().toString());

        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        seekBar.setProgress(57);
        idle();
        // Progress 57 is expected to be stored as 50, floored to the step of 10.
        assertEquals(50, prefs().getInt("key_customize", -1));
        assertEquals("50", value.getText().toString());
    }

    @Test
    public void seekBarPreferencesWithAMinimumKeepTheirValueWhenShownAndStoreTheMovedOne() {
        AppCompatActivity activity = show(new CustomSeekBarPreference(RuntimeEnvironment.getApplication(),
                20, 180, 75, "key_custom", "Size", "Item size"));
        // With a minimum of 20, the initial value 75 is expected to be stored and shown as 70.
        assertEquals(70, prefs().getInt("key_custom", -1));
        assertEquals("70", ((TextView) activity.findViewById(R.id.txtSeekbarValue)).getText().toString());
        // The bar is found by position: child 1 of the container.
        SeekBar seekBar = (SeekBar) ((ViewGroup) activity.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(1);
        seekBar.setProgress(100);
        idle();
        // For this preference, progress 100 is expected to store 120, offset by the minimum of 20.
        assertEquals(120, prefs().getInt("key_custom", -1));
        // The end of the bar is the maximum, and the thumb stays there.
        seekBar.setProgress(seekBar.getMax());
        idle();
        assertEquals(200, prefs().getInt("key_custom", -1));
        assertEquals(seekBar.getMax(), seekBar.getProgress());

        activity = show(new CustomizeSeekBarPreference(RuntimeEnvironment.getApplication(),
                30, 120, 64, "key_customize"));
        assertEquals(60, prefs().getInt("key_customize", -1));
        assertEquals("60", ((TextView) activity.findViewById(R.id.seekbar_value)).getText().toString());
        seekBar = activity.findViewById(R.id.seekbar);
        // For the other preference, with a minimum of 30, progress 97 is expected to store 90 and
        // move the bar itself to 90. Progress and value match here, unlike the offset case above.
        seekBar.setProgress(97);
        idle();
        assertEquals(90, prefs().getInt("key_customize", -1));
        assertEquals(90, seekBar.getProgress());
    }
}
