/*
 * Drives the app from LauncherActivity through the guide to LoginActivity. It waits for pictures
 * by running the main looper's clock, then prints each visible view with its resource id or text.
 * When native graphics are on, it also saves a PNG of the screen.
 */
package com.elbetia.apeasypower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.elbetia.apeasypower.activity.LauncherActivity;
import com.elbetia.apeasypower.activity.LoginActivity;
import com.elbetia.common.apeasypower.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.TestServer;

/**
 * The start command (README): runs the app from its launcher through the real Application, against
 * the stand-in server, follows it to the screen after the guide and prints what each screen shows.
 * Not part of the test suite (surefire excludes it); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server must be reset before the launcher starts, because the launcher reads from it
        // at once.
        TestServer.fresh();
        System.out.println("stand-in server at " + config.AppConstants.BASE_URL);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        ViewPager2 pager = launcher.findViewById(R.id.guide_pager);
        // The launcher either gets a guide adapter or finishes; waiting on both ends the wait in
        // either case.
        TestServer.waitUntil(() -> pager.getAdapter() != null || launcher.isFinishing());
        // Only a launcher that got a guide has pictures to wait for.
        if (pager.getAdapter() != null) {
            runClockUntilAPictureIn(pager, "guide page");
        }
        print(launcher, pager.getAdapter() == null ? "no guide" : pager.getAdapter().getItemCount() + " guide pages");
        // openLogin starts the next screen; the started intent is then taken from the shadow and
        // used to build LoginActivity.
        launcher.openLogin();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().visible().get();
        // The login banner loads its picture the same way the guide does, so it is waited for
        // before printing.
        runClockUntilAPictureIn(login.binding.banner, "login banner");
        print(login, "after the guide");
    }

    /** Lets the looper's clock run (Picasso hands its pictures over with a delay on it) until the view shows one. */
    private static void runClockUntilAPictureIn(View view, String what) throws InterruptedException {
        TestServer.waitUntil(() -> {
            // Each poll moves the looper clock by 100 ms, so delayed picture hand-overs get to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pictureIn(view) != null;
        });
        Drawable picture = pictureIn(view);
        // The picture's intrinsic size is printed to show that a real image arrived.
        System.out.println("  the " + what + " shows its picture (" + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight() + ")");
    }

    /**
     * Depth-first search for the first ImageView that has a drawable; an ImageView's result is
     * returned as it is, without looking further.
     */
    private static Drawable pictureIn(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Drawable picture = pictureIn(((ViewGroup) view).getChildAt(i));
            if (picture != null) {
                return picture;
            }
        }
        return null;
    }

    private static void print(Activity activity, String note) throws java.io.IOException {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + note + ")");
        View root = activity.getWindow().getDecorView();
        walk(root, "  ");
        // a picture of the screen where native graphics run (-Drobolectric.graphicsMode=NATIVE, x86)
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && root.getWidth() > 0) {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            // One PNG per activity class, written under target.
            java.io.File file = new java.io.File("target/start-" + activity.getClass().getSimpleName() + ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + file);
        }
    }

    private static void walk(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = "";
        try {
            // Only positive ids are looked up; the lookup throws for ids made in code.
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            // an id made in code has no name
        }
        // Views with neither text nor a named id are not printed, but their children are still
        // walked.
        if (!text.isEmpty() || !id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
