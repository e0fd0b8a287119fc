/*
 * Starts the app the way a launcher would, follows any screens it hands on to, and saves the last
 * one for inspection. start() resolves the package's MAIN/LAUNCHER activity and passes each intent
 * to launch(). launch() builds and sets up the activity, then drains the main looper so that work
 * the activity posted has run before isFinishing() is checked. When the hops end, write() saves
 * the final activity's visible texts through collect(), a depth-first walk of its views, and draws
 * its decor view into a PNG.
 */
package com.evvoto.mystudyfocus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (not one of the tests: `mvn -B test -Dtest=StartApp`, see the
 * README). With the stand-in server up, it starts the manifest's MAIN/LAUNCHER activity, follows the
 * activities that it hands on to, and writes what the last screen shows under target/screen: its
 * texts (start.txt) and a picture (start.png). -Dstart.setup=true starts it on a set-up device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h780dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = AppTestSupport.app();
        if (Boolean.getBoolean("start.setup")) {
            AppTestSupport.setUpDevice(app);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; get(0) throws when the package declares no launcher activity.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        Activity activity = launch(intent);
        // An activity that started another and finished itself, such as a splash screen, reports
        // isFinishing(). The limit of five hops stops an endless redirect cycle.
        for (int hop = 0; hop < 5 && activity.isFinishing(); hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The activity finished without starting anything, so it is the one written out.
            if (next == null) break;
            activity = launch(next);
        }
        write(activity);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class is read from the intent's component, so only explicit intents can be followed.
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs messages posted during setup, for example a delayed hand-off, before the caller
        // checks whether the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void write(Activity activity) throws Exception {
        // The system property test.out.dir replaces the default folder.
        File out = new File(System.getProperty("test.out.dir", "target/screen"));
        out.mkdirs();
        View root = activity.getWindow().getDecorView();
        try (PrintWriter texts = new PrintWriter(new File(out, "start.txt"), "UTF-8")) {
            texts.println(activity.getClass().getName());
            collect(root, texts);
        }
        // The size comes from the decor view's layout after setup. createBitmap rejects a width or
        // height of zero.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream png = new FileOutputStream(new File(out, "start.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("The screen of " + activity.getClass().getSimpleName() + " is in " + out);
    }

    private static void collect(View view, PrintWriter texts) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their text is written; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
