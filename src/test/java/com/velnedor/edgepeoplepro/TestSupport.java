/*
 * Test-only helpers. resetSingletons nulls or clears static fields by reflection, so that each
 * Robolectric test builds fresh instances against its own Application. setStatic is the reflection
 * step it uses. friend builds a FriendData with the four fields the tests set. The test classes
 * shown call resetSingletons first in their @Before method.
 */
package com.velnedor.edgepeoplepro;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velnedor.edgepeoplepro.cache.ImageCache;
import com.velnedor.edgepeoplepro.database.DatabaseHandler;
import com.velnedor.edgepeoplepro.firebase.AppConfigs;
import com.velnedor.edgepeoplepro.firebase.AppConfigsTrial;
import com.velnedor.edgepeoplepro.mobileads.ControllerInterstitialAd;
import com.velnedor.edgepeoplepro.mobileads.ControllerVideoInterstitialAd;
import com.velnedor.edgepeoplepro.mobileads.MobileAdsUtil;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.provider.CocktailListAdapterProvider;

import java.lang.reflect.Field;

/** Test helper: clears the app's singletons between Robolectric tests and builds friends. */
public final class TestSupport {

    /**
     * Only static helpers, so no instances are made.
     */
    private TestSupport() {
    }

    /** Each Robolectric test has a new application, so singletons holding the old one are dropped. */
    public static void resetSingletons() throws Exception {
        setStatic(DatabaseHandler.class, "mInstance", null);
        setStatic(AppConfigs.class, "mInstance", null);
        setStatic(AppConfigsTrial.class, "mInstance", null);
        // the ad state kept in statics: the listeners hold the activity of the call that made them
        for (String name : new String[]{"mIsAdmobShown", "mIsSelfAdActivityOpened"}) {
            // These fields are set to false, not null, because Field.set throws
            // IllegalArgumentException when given null for a primitive field.
            setStatic(MobileAdsUtil.class, name, false);
        }
        for (String name : new String[]{"mInterstitialAdListener", "mVideoInterstitialAdListener", "mRewardAdListener", "mHandler"}) {
            setStatic(MobileAdsUtil.class, name, null);
        }
        setStatic(ControllerInterstitialAd.class, "mInstance", null);
        setStatic(ControllerVideoInterstitialAd.class, "mInstance", null);
        // Without this reset, receivers registered in one test would stay attached and could
        // receive broadcasts sent in the next.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        ImageCache.getInstance(new ImageCache.ImageCacheParams(null, "com.velnedor.edgepeoplefreetrial.CACHE_NAME_FACTORY")).close();
        setStatic(CocktailListAdapterProvider.class, "mPhoneNumber", "");
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones, and
     * throws NoSuchFieldException when the name is absent. setAccessible lets private fields be
     * written. The null target works because the fields are static.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Only id, name, phone number and position are set; every other FriendData field keeps its
     * default.
     */
    public static FriendData friend(String id, String name, String phone, int position) {
        FriendData friend = new FriendData();
        friend.setId(id);
        friend.setName(name);
        friend.setPhoneNumber(phone);
        friend.setPosition(position);
        return friend;
    }
}
