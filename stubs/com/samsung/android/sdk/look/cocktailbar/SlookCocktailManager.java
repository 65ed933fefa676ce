// Stand-in for the Samsung Look SDK's SlookCocktailManager, i.e. for the Edge panel host (a host
// program, not rebuilt): it keeps the host's registry in this process, one per application: the
// panel ids registered per provider component (from 1), the content and help views last pushed per
// id, the long-click intents set on views, and on notifyCocktailViewDataChanged it reloads that
// list through the RemoteViewsService the content view names (setRemoteAdapter), driving the
// service's factory as the host would. Besides the members the app calls, it has a few host-side
// members for the start command and tests (marked "Host side" below). Written from the app's callers.
package com.samsung.android.sdk.look.cocktailbar;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SlookCocktailManager {
    // The provider treats 1 as shown and anything else as hidden.
    private static final int VISIBILITY_SHOW = 1;
    private static final int VISIBILITY_HIDE = 2;

    private static SlookCocktailManager sInstance;

    private final Context mContext;
    private int mNextId = 1;
    private final Map<ComponentName, List<Integer>> mIdsByProvider = new HashMap<>();
    private final Map<Integer, RemoteViews> mContentViews = new HashMap<>();
    private final Map<Integer, RemoteViews> mHelpViews = new HashMap<>();
    private final Map<RemoteViews, Map<Integer, PendingIntent>> mLongClickIntents = new WeakHashMap<>();
    private final Map<Intent.FilterComparison, RemoteViewsService.RemoteViewsFactory> mFactories = new HashMap<>();

    private SlookCocktailManager(Context appContext) {
        mContext = appContext;
    }

    /**
     * One registry per application: a new application (e.g. the next Robolectric test) starts an
     * empty one.
     */
    public static synchronized SlookCocktailManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SlookCocktailManager(app);
        }
        return sInstance;
    }

    public int[] getCocktailIds(ComponentName provider) {
        List<Integer> ids = mIdsByProvider.get(provider);
        if (ids == null) {
            return new int[0];
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * Only stored for the host-side getters; the real manager sends the views to the Edge panel
     * host, which draws them.
     */
    public void updateCocktail(int cocktailId, RemoteViews contentView, RemoteViews helpView) {
        mContentViews.put(cocktailId, contentView);
        mHelpViews.put(cocktailId, helpView);
    }

    public void setOnLongClickPendingIntent(RemoteViews views, int viewId, PendingIntent pendingIntent) {
        Map<Integer, PendingIntent> intents = mLongClickIntents.get(views);
        if (intents == null) {
            intents = new HashMap<>();
            mLongClickIntents.put(views, intents);
        }
        intents.put(viewId, pendingIntent);
    }

    /**
     * Runs the factory here, synchronously on the calling thread, before returning; on a device
     * the host later asks the app's service, whose factory runs on a binder thread.
     */
    public void notifyCocktailViewDataChanged(int cocktailId, int listViewId) {
        loadRows(cocktailId, listViewId);
    }

    // ---- Host side: what the Edge panel host does; not called by the app ----

    /**
     * Host side: the user adds a panel of this provider. Registers a new id, sends the provider the
     * enabled broadcast (first panel of that provider) and the update broadcast. Returns the id.
     */
    public int addCocktail(ComponentName provider) {
        List<Integer> ids = mIdsByProvider.get(provider);
        if (ids == null) {
            ids = new ArrayList<>();
            mIdsByProvider.put(provider, ids);
        }
        int id = mNextId++;
        ids.add(id);
        if (ids.size() == 1) {
            sendToProvider(provider, new Intent(SlookCocktailProvider.ACTION_COCKTAIL_ENABLED));
        }
        Intent update = new Intent(SlookCocktailProvider.ACTION_COCKTAIL_UPDATE);
        update.putExtra(SlookCocktailProvider.EXTRA_COCKTAIL_IDS, new int[] {id});
        sendToProvider(provider, update);
        return id;
    }

    /**
     * Host side: the panel is shown or hidden; sends its provider the visibility broadcast.
     */
    public void setCocktailVisibility(int cocktailId, boolean visible) {
        for (Map.Entry<ComponentName, List<Integer>> entry : mIdsByProvider.entrySet()) {
            if (entry.getValue().contains(cocktailId)) {
                Intent intent = new Intent(SlookCocktailProvider.ACTION_COCKTAIL_VISIBILITY_CHANGED);
                intent.putExtra(SlookCocktailProvider.EXTRA_COCKTAIL_ID, cocktailId);
                intent.putExtra(SlookCocktailProvider.EXTRA_COCKTAIL_VISIBILITY,
                        visible ? VISIBILITY_SHOW : VISIBILITY_HIDE);
                sendToProvider(entry.getKey(), intent);
            }
        }
    }

    /** Host side: the content view last pushed for this id, or null. */
    public RemoteViews getContentView(int cocktailId) {
        return mContentViews.get(cocktailId);
    }

    /** Host side: the help view last pushed for this id, or null. */
    public RemoteViews getHelpView(int cocktailId) {
        return mHelpViews.get(cocktailId);
    }

    /** Host side: the long-click intent set on a view of these RemoteViews, or null. */
    public PendingIntent getOnLongClickPendingIntent(RemoteViews views, int viewId) {
        Map<Integer, PendingIntent> intents = mLongClickIntents.get(views);
        return intents != null ? intents.get(viewId) : null;
    }

    /**
     * Host side: loads the list of this id's content view through its adapter service and returns
     * the rows the factory served (empty when the content view has no list).
     */
    public List<RemoteViews> loadListRows(int cocktailId) {
        return loadRows(cocktailId, -1);
    }

    private void sendToProvider(ComponentName provider, Intent intent) {
        intent.setComponent(provider);
        mContext.sendBroadcast(intent);
    }

    /** listViewId -1: whichever list the content view has. */
    private List<RemoteViews> loadRows(int cocktailId, int listViewId) {
        List<RemoteViews> rows = new ArrayList<>();
        RemoteViews content = mContentViews.get(cocktailId);
        Intent serviceIntent = content != null ? findAdapterIntent(content, listViewId) : null;
        if (serviceIntent == null) {
            return rows;
        }
        RemoteViewsService.RemoteViewsFactory factory = getFactory(serviceIntent);
        factory.onDataSetChanged();
        int count = factory.getCount();
        for (int i = 0; i < count; i++) {
            RemoteViews row = factory.getViewAt(i);
            if (row != null) {
                // As the framework's RemoteViewsService adapter does: marks the row as a list item,
                // so its fill-in intents respond to clicks when the host applies it in its list.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * The service intent the app gave RemoteViews.setRemoteAdapter, read back from the
     * RemoteViews' recorded actions (the host reads the same record when it applies the views).
     */
    private static Intent findAdapterIntent(RemoteViews views, int listViewId) {
        try {
            Field actionsField = RemoteViews.class.getDeclaredField("mActions");
            actionsField.setAccessible(true);
            List<?> actions = (List<?>) actionsField.get(views);
            if (actions == null) {
                return null;
            }
            for (Object action : actions) {
                Integer viewId = null;
                for (Class<?> c = action.getClass(); c != null && viewId == null; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (f.getName().equals("mViewId")) {
                            f.setAccessible(true);
                            viewId = f.getInt(action);
                        }
                    }
                }
                if (listViewId != -1 && (viewId == null || viewId != listViewId)) {
                    continue;
                }
                for (Field f : action.getClass().getDeclaredFields()) {
                    if (f.getType() == Intent.class) {
                        f.setAccessible(true);
                        Intent intent = (Intent) f.get(action);
                        if (intent != null && intent.getComponent() != null) {
                            return intent;
                        }
                    }
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read the RemoteViews adapter intent", e);
        }
    }

    /**
     * Binds the service once per intent (as the host does): creates it, attaches the application
     * as its base context, and asks it for its factory.
     */
    private RemoteViewsService.RemoteViewsFactory getFactory(Intent serviceIntent) {
        Intent.FilterComparison key = new Intent.FilterComparison(serviceIntent);
        RemoteViewsService.RemoteViewsFactory factory = mFactories.get(key);
        if (factory == null) {
            try {
                RemoteViewsService service = (RemoteViewsService) Class
                        .forName(serviceIntent.getComponent().getClassName())
                        .getDeclaredConstructor().newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(service, mContext);
                service.onCreate();
                factory = service.onGetViewFactory(serviceIntent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot start " + serviceIntent.getComponent(), e);
            }
            factory.onCreate();
            mFactories.put(key, factory);
        }
        return factory;
    }
}
