// Stand-in for the Samsung Look SDK's Edge panel provider base class: a BroadcastReceiver that turns
// the Edge panel host's broadcasts (sent by the host stand-in, SlookCocktailManager) into onUpdate,
// onVisibilityChanged, onEnabled and onDisabled. Other actions are ignored here, so the subclass
// handles its own actions after super.onReceive. Written from the app's callers only.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SlookCocktailProvider extends BroadcastReceiver {

    // The host's own broadcasts (the provider's manifest entry lists these actions).
    public static final String ACTION_COCKTAIL_UPDATE = "com.samsung.android.sdk.look.cocktailbar.ACTION_COCKTAIL_UPDATE";
    public static final String ACTION_COCKTAIL_VISIBILITY_CHANGED = "com.samsung.android.sdk.look.cocktailbar.ACTION_COCKTAIL_VISIBILITY_CHANGED";
    public static final String ACTION_COCKTAIL_ENABLED = "com.samsung.android.sdk.look.cocktailbar.ACTION_COCKTAIL_ENABLED";
    public static final String ACTION_COCKTAIL_DISABLED = "com.samsung.android.sdk.look.cocktailbar.ACTION_COCKTAIL_DISABLED";

    // int[] of panel ids (update), int panel id and int visibility (visibility changed).
    public static final String EXTRA_COCKTAIL_IDS = "com.samsung.android.sdk.look.cocktailbar.EXTRA_COCKTAIL_IDS";
    public static final String EXTRA_COCKTAIL_ID = "com.samsung.android.sdk.look.cocktailbar.EXTRA_COCKTAIL_ID";
    public static final String EXTRA_COCKTAIL_VISIBILITY = "com.samsung.android.sdk.look.cocktailbar.EXTRA_COCKTAIL_VISIBILITY";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_COCKTAIL_UPDATE: {
                int[] ids = intent.getIntArrayExtra(EXTRA_COCKTAIL_IDS);
                if (ids != null) {
                    onUpdate(context, SlookCocktailManager.getInstance(context), ids);
                }
            }
            break;
            case ACTION_COCKTAIL_VISIBILITY_CHANGED: {
                int id = intent.getIntExtra(EXTRA_COCKTAIL_ID, 0);
                int visibility = intent.getIntExtra(EXTRA_COCKTAIL_VISIBILITY, 0);
                onVisibilityChanged(context, id, visibility);
            }
            break;
            case ACTION_COCKTAIL_ENABLED:
                onEnabled(context);
                break;
            case ACTION_COCKTAIL_DISABLED:
                onDisabled(context);
                break;
        }
    }

    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
    }

    /**
     * visibility: 1 shown, 2 hidden (the values the host stand-in sends).
     */
    public void onVisibilityChanged(Context context, int cocktailId, int visibility) {
    }

    public void onEnabled(Context context) {
    }

    public void onDisabled(Context context) {
    }
}
