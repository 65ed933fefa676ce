package com.velnedor.edgepeoplepro.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.TestSupport;
import com.velnedor.edgepeoplepro.database.AppPreferencesTrial;
import com.velnedor.edgepeoplepro.firebase.AppConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProviderNoticesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private File config;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // this test's own licence: the device's id is in the config's valid serials
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        config = folder.newFile("config.json");
        config("{}");
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, config.getPath());
        AppConfigs.getInstance().setFirebaseRemoteConfig(FirebaseRemoteConfig.getInstance());
    }

    @After
    public void tearDown() {
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
    }

    private void config(String admobTrialInfo) throws Exception {
        Files.write(config.toPath(), ("{\"enable_check_license\": true,"
                + " \"license_info\": {\"serial_valid\": [\"test-device\"]},"
                + " \"admob_trial_info_v2\": " + admobTrialInfo + "}").getBytes());
    }

    private int contentLayoutOfANewPanel() {
        SlookCocktailManager host = SlookCocktailManager.getInstance(app);
        int id = host.addCocktail(new ComponentName(app, CocktailListAdapterProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
        return host.getContentView(id).getLayoutId();
    }

    @Test
    public void extendDaysAndTrialNoticesAppearWhenTheirDaysAreUsedUp() throws Exception {
        assertEquals(R.layout.content_view_layout, contentLayoutOfANewPanel());

        AppPreferencesTrial.setRemainDaysForUse(app, 0);
        assertEquals(R.layout.content_view_layout_extend_days, contentLayoutOfANewPanel());

        config("{\"isAdmobEnabled\": false, \"isTrialEnabled\": true, \"trialInfo\": {\"trialDays\": 15}}");
        assertEquals(R.layout.content_view_layout, contentLayoutOfANewPanel());
        AppPreferencesTrial.setTrialDaysForUse(app, 0);
        assertEquals(R.layout.content_view_layout_trial_days, contentLayoutOfANewPanel());
    }
}
