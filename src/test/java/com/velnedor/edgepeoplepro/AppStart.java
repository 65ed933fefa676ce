/*
 * Runs the app once and saves what it draws as images. The activity named by the launch intent is
 * built and brought up, then the list provider is added to the cocktail manager and made visible.
 * Its content view, its help view and each list row it serves are inflated into real views. The
 * main looper is drained before each capture so that posted work has finished. Every capture goes
 * through write, which measures, lays out and draws the view onto a gray bitmap.
 */
package com.velnedor.edgepeoplepro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.velnedor.edgepeoplepro.provider.CocktailListAdapterProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app under its host, Robolectric (not part of the test run; see the README): launches
 * the launcher activity, registers one Edge panel on the host stand-in, and writes what each shows
 * to PNG files under target/app-start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * A relative path, so it resolves against the working directory of the test run.
     */
    private final File mOutDir = new File("target/app-start");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the directory and any missing parents; if it already exists, nothing changes.
        mOutDir.mkdirs();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName returns Class<?>, so the cast to an Activity type is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible before
        // it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        write("activity", activity.getWindow().getDecorView(), 1080, 1920);

        SlookCocktailManager host = SlookCocktailManager.getInstance(app);
        // The id returned here is the handle for every later call on this panel.
        int id = host.addCocktail(new ComponentName(app, CocktailListAdapterProvider.class));
        host.setCocktailVisibility(id, true);
        idle();
        // The panel views get a fixed 480 by 1600 frame, while the rows below pass height 0 and
        // get their own height.
        write("panel-content", apply(host.getContentView(id)), 480, 1600);
        write("panel-help", apply(host.getHelpView(id)), 480, 1600);
        List<RemoteViews> rows = host.loadListRows(id);
        // With no rows the loop below writes nothing, so this line is the only sign of that case
        // in the output.
        if (rows.isEmpty()) {
            System.out.println("The panel serves no list rows (its content view is a notice).");
        }
        for (int i = 0; i < rows.size(); i++) {
            write("panel-row-" + i, apply(rows.get(i)), 480, 0);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inflates the remote views into a live view tree, with a throwaway FrameLayout as the parent
     * they are inflated against.
     */
    private static View apply(RemoteViews views) {
        return views.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /** Lays the view out at the given size (height 0: its own height) and writes it as a PNG. */
    private void write(String name, View view, int width, int height) throws Exception {
        // Height 0 selects UNSPECIFIED, so the view picks its own height; a row that measures 120
        // px becomes a 480 by 120 image.
        int heightSpec = height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Math.max keeps the height at least 1, because Bitmap.createBitmap rejects a zero height
        // when a view measures empty.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        // A gray background makes the transparent parts of the view visible in the image.
        bitmap.eraseColor(Color.GRAY);
        view.draw(new Canvas(bitmap));
        File file = new File(mOutDir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getPath());
    }
}
