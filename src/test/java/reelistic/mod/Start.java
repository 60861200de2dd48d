/*
 * Starts the app by hand under Robolectric with native graphics. It loads the launcher activity
 * class by name and stops with a message if it is absent. It then builds the activity, lets the
 * main looper run, prints the tree of visible views of the decor and of every other window root,
 * such as dialogs and popups. Last, it draws all window roots into one bitmap at their on-screen
 * positions and writes the PNG.
 */
package reelistic.mod;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program for a person: mvn -q test -Dtest=Start
 * (the name does not match Surefire's *Test patterns, so plain `mvn test` skips it).
 * Launches the launcher activity under Robolectric, prints the visible view tree and writes
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static final String LAUNCHER = "com.syterel.reelistic.Activities.ShowcaseActivity";

    @Test
    public void start() throws Exception {
        Class<? extends Activity> launcher;
        try {
            // Loading by name keeps the class free of a compile-time reference; asSubclass throws
            // if the class is not an Activity.
            launcher = Class.forName(LAUNCHER).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + LAUNCHER + " is not in the build yet: nothing to start.");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        dump(decor, "");
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            // The decor was already printed above, so it is skipped here.
            if (root != decor) dump(root, "");
        }
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        // The bitmap is the decor's size, so any part of another window outside it is clipped.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            // Each root is drawn at its own screen location; save and restore keep the
            // translations from adding up across roots.
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }

    private static void dump(View v, String indent) {
        // Views that are invisible or gone are left out, together with everything under them.
        if (v.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass, such as a Button, also prints its text in quotes.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
