/*
 * Each launcher activity is reached by resolving the launcher intent against the app's own
 * package, started with a copy of that intent aimed at it, given a fixed window size, then dumped
 * as text and drawn. Output goes to standard output, one header line per activity with its class
 * name and title, followed by its indented views and the picture's path.
 */
package so.ateya.ahmed.moaaz_lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its launcher does, with Robolectric as the host: each launcher activity of the
 * manifest is created and resumed from its launcher intent, then what its screen shows is printed
 * and drawn to target/start-NAME.png, in an Arabic locale. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ar")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // A copy of the launcher intent aimed at one resolved activity, as the launcher would
            // send it.
            Intent intent = new Intent(launcher).setClassName(app, info.activityInfo.name);
            // setup drives the activity through create, start and resume; the manifest's class
            // name must name an Activity subclass, or asSubclass throws.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            // Runs work the activity posted to the main looper while starting, so the dump
            // reflects it.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            // The window is measured and laid out at exactly 480 by 800 pixels, the size of the
            // bitmap drawn below, so every view has its bounds before printing and drawing.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            System.out.println("== " + info.activityInfo.name + ": " + activity.getTitle());
            // Printing starts at the content view, so only the layout the activity set is dumped,
            // not the rest of the window.
            print(activity.findViewById(android.R.id.content));
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The path is relative to the working directory and its target folder must exist, as
            // FileOutputStream does not create folders; the quality of 100 does not matter for
            // lossless PNG.
            String file = "target/start-" + activity.getClass().getSimpleName() + ".png";
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }
    }

    /**
     * Walks a view tree depth first, skipping any view not shown together with all its children. A
     * TextView, which covers buttons and edit fields, prints its text, or its hint in parentheses
     * when the text is empty and a hint exists, and is not descended into. A RecyclerView prints
     * its adapter's item count, rows off screen included, or zero without an adapter, before its
     * laid-out children are walked like any other group.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean empty = text.getText().length() == 0;
            System.out.println("   " + view.getClass().getSimpleName() + ": "
                    + (empty && text.getHint() != null ? "(" + text.getHint() + ")" : text.getText()));
        } else if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                RecyclerView.Adapter<?> rows = ((RecyclerView) view).getAdapter();
                System.out.println("   list: " + (rows == null ? 0 : rows.getItemCount()) + " rows");
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
