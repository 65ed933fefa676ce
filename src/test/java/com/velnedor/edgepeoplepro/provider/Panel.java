package com.velnedor.edgepeoplepro.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.firebase.AppConfigs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Test helper: a user at the Edge panel host stand-in. Registers a panel, taps views of the pushed
 * RemoteViews as the host applies them, and reads what the app started.
 */
final class Panel {
    final Application app = RuntimeEnvironment.getApplication();
    final SlookCocktailManager host = SlookCocktailManager.getInstance(app);
    int id;

    Panel() {
        // Background tasks run on the calling thread; their results are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This test's remote config: the licence check passes for a Galaxy Store install, plus the
     * given JSON members (may be empty). Undone by clearConfig().
     */
    void passLicence(String members) throws Exception {
        File file = File.createTempFile("remoteconfig", ".json");
        // The file lives until the JVM exits, so its path stays readable for the whole test run.
        file.deleteOnExit();
        // The comma goes in only when members is non-empty, so "" still gives valid JSON;
        // "\"a\":1" gives {"a":1,"enable_check_license":true,...}.
        String json = "{" + members + (members.isEmpty() ? "" : ",")
                + "\"enable_check_license\":true,"
                + "\"license_info\":{\"serial_valid\":[],\"package_valid_contains\":[\"samsungapps\"]}}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // A system property is JVM-wide, so this config outlives the test until clearConfig()
        // runs.
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.getPath());
        AppConfigs.getInstance().setFirebaseRemoteConfig(FirebaseRemoteConfig.getInstance());
        String store = "com.sec.android.app.samsungapps";
        // The installer package contains "samsungapps", the entry listed in package_valid_contains
        // above.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), store, store);
    }

    static void clearConfig() {
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
    }

    void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE);
    }

    /** The user adds the panel: the host registers it and sends its broadcasts. */
    Panel add() {
        id = host.addCocktail(new ComponentName(app, CocktailListAdapterProvider.class));
        // Delivers the broadcasts the host posted to the main looper before the test goes on.
        idle();
        return this;
    }

    void setVisible(boolean visible) {
        host.setCocktailVisibility(id, visible);
        idle();
    }

    RemoteViews content() {
        return host.getContentView(id);
    }

    RemoteViews help() {
        return host.getHelpView(id);
    }

    String layout(RemoteViews views) {
        return app.getResources().getResourceEntryName(views.getLayoutId());
    }

    View apply(RemoteViews views) {
        return views.apply(app, new FrameLayout(app));
    }

    /** Whether the view and its parents up to the applied root are all visible. */
    static boolean shown(View root, int viewId) {
        View view = root.findViewById(viewId);
        // Checks the view and each parent up to and including root, but not the container that
        // apply() created.
        for (View v = view; v != null && v != root.getParent(); v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        // A view that is not found counts as not shown.
        return view != null;
    }

    static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    /** Taps a shown view of these views as the host applied them. */
    void tap(RemoteViews views, int viewId) {
        View root = apply(views);
        // performClick runs the handler even on a hidden view, so visibility has to be asserted
        // first.
        assertTrue("not shown: " + app.getResources().getResourceEntryName(viewId), shown(root, viewId));
        // performClick returns true only when a click listener ran.
        assertTrue("no click handler", root.findViewById(viewId).performClick());
        idle();
    }

    /** The list rows as the host shows them: inside the content view's list. */
    ViewGroup list() {
        final List<RemoteViews> rows = host.loadListRows(id);
        idle();
        ViewGroup root = (ViewGroup) apply(content());
        ListView list = root.findViewById(R.id.list_view_contacts_content_view);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return rows.get(position).apply(app, parent);
            }
        });
        // Without measure and layout the ListView creates no children. The 4000 px height leaves
        // room for every row, which the count check below asserts.
        int width = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        root.measure(width, View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 4000);
        assertEquals(rows.size(), list.getChildCount());
        return list;
    }

    /** Taps a view of a list row (a contact's avatar or name). */
    void tapRow(int row, int viewId) {
        // Each call applies the content view again and reloads the rows.
        View item = list().getChildAt(row);
        assertTrue(shown(item, viewId));
        assertTrue(item.findViewById(viewId).performClick());
        idle();
    }

    Intent started() {
        // This consumes the intent and gives null when nothing further was started.
        return shadowOf(app).getNextStartedActivity();
    }
}
