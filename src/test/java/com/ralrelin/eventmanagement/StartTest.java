/*
 * Starts the app through its launcher intent, lets the splash screen's delayed hand-off run, then
 * draws the login activity's window into a PNG and checks the screen's readable text. visibleText
 * walks the view tree depth first, so the asserted list follows the order of views in the
 * hierarchy.
 */
package com.ralrelin.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the launcher screen as Android opens it, the splash's 4 seconds, then the login
 * screen, saved as target/start/login-screen.png with its visible text printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launch);
        assertEquals(SplashActivity.class, splash.getClass());

        // Advances the main looper's clock by four seconds and runs every post delayed up to then.
        // The splash's start of the next screen must have fired by this point, or there is no next
        // started activity to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity login = start(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        View screen = login.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height, so this relies on the
        // window having been laid out. NATIVE graphics mode makes the canvas hold real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start/login-screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        List<String> texts = new ArrayList<>();
        visibleText(screen, texts);
        System.out.println("Screen " + login.getClass().getSimpleName() + " (picture: " + file.getAbsolutePath() + ")");
        for (String line : texts) {
            System.out.println("  " + line);
        }
        // The list is the title, the type spinner's selection, two hints, the button label and the
        // register link, in tree order.
        assertEquals("[Login, Select Type, Mobile number, Password, Login, New delegate? Register here]", texts.toString());
    }

    /** The text a user sees: labels, chosen spinner items, and the hints of empty fields. */
    private static void visibleText(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The order of these checks matters. Spinner is a ViewGroup and EditText is a TextView, so
        // each must be caught before the broader check. An EditText that holds text falls through
        // to the TextView branch and adds that text. An empty plain TextView adds nothing. Every
        // visible spinner is expected to have a selected item.
        if (view instanceof Spinner) {
            texts.add(((Spinner) view).getSelectedItem().toString());
        } else if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            texts.add(((EditText) view).getHint().toString());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
