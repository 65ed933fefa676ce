/*
 * Shows a swipeable AppIntro guide whose slides depend on the int "command" extra of the launching
 * intent, and closes on Skip or Done. Each slide is a SampleSlideFragment built from a guide
 * layout, which loads that layout's image and text itself.
 */
package com.velnedor.edgepeoplepro.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.github.paolorotolo.appintro.AppIntro;

public final class HelpActivity extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "command" extra selects which guide slides are shown
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt gives 0 when the key is missing, and a value matching no case adds no slides.
            int command = bundle.getInt("command");
            switch (command) {
                case Constants.HELP_ADD_OTT:
                    addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_ott_to_contact_1));
                    addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_ott_to_contact_2));
                    addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_ott_to_contact_3));
                    addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_ott_to_contact_4));
                    break;

                case Constants.HELP_ADD_EMAIL:
                    addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_email_1));
                    addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_add_email_2));
                    break;

                case Constants.HELP_CHANGE_AVATAR:
                    addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_edit_friend));
                    break;

                // The reorder guide also carries the remove-contact slide, shown second.
                case Constants.HELP_REORDER_CONTACT:
                    addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_reorder_contact));
                    addSlide(SampleSlideFragment.newInstance(R.layout.layout_guide_remove_contact));
                    break;
            }
        } else {
            // Without any extras nothing is shown and the activity closes at once.
            finish();
        }
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // The base handler runs first, then finish closes the guide, so Skip and Done both leave
        // it.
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
