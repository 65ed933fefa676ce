/*
 * Shows the four add-OTT-to-contact slides that HelpActivity gives for HELP_ADD_OTT as an
 * AppIntro, with no intent extra needed, and closes on Skip or Done.
 */
package com.velnedor.edgepeoplepro.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velnedor.edgepeoplepro.R;
import com.github.paolorotolo.appintro.AppIntro;

public final class HelpAddOTT extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order of the addSlide calls is the order the user pages through, step 1 to 4.
        addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_ott_to_contact_1));
        addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_ott_to_contact_2));
        addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_ott_to_contact_3));
        addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_ott_to_contact_4));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Do something when users tap on Skip button.
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Do something when users tap on Done button.
        finish();
    }
}
