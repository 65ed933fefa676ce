/*
 * Shows the same two add-email slides that HelpActivity gives for HELP_ADD_EMAIL as an AppIntro,
 * needing no intent extra, and closes on Skip or Done.
 */
package com.velnedor.edgepeoplepro.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velnedor.edgepeoplepro.R;
import com.github.paolorotolo.appintro.AppIntro;

public final class HelpAddEmail extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides appear in the order they are added.
        addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_email_1));
        addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_email_2));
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
