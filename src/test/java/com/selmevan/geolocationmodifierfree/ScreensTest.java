/*
 * These Robolectric tests cover the About screen and its buttons, and the main screen's banner
 * AdView across the activity lifecycle. They check how messages are styled: a snackbar on an
 * activity, a toast with only the application context. They also check the background service's
 * foreground notification, and how IntentUtils falls back to a message when no app handles an
 * Intent.
 */
package com.selmevan.geolocationmodifierfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.gallery.util.IntentUtils;
import app.gallery.util.MessageUtils;
import b.b.b.a.e.a.AZ;

import com.google.android.gms.ads.AdView;
import com.ylmgzb.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Button order matters. The store button is clicked before any store is registered, and again
     * after Host.store.
     */
    @Test
    public void aboutShowsTheVersionAndRunsItsButtons() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About", ((Toolbar) about.findViewById(R.id.a)).getTitle());
        assertEquals("Photo location remover v1.0", ((TextView) about.findViewById(R.id.d)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.g)).getText().toString().startsWith("Copyright \u00A9 2011-2019"));

        // With no store app to answer, nothing starts and the message appears once the looper
        // runs.
        about.findViewById(R.id.b).performClick();
        Host.idle();
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals("No app store app was found.", Host.message(about));

        about.findViewById(R.id.p).performClick();
        assertEquals(Uri.parse("https://www.developer.example/"), shadowOf(about).getNextStartedActivity().getData());

        // After the store handler is registered for the publisher search link, the button's Intent
        // is addressed to the store package with that link.
        Host.store(about, "market://search?q=pub:ExampleDeveloper");
        about.findViewById(R.id.v).performClick();
        Intent more = shadowOf(about).getNextStartedActivity();
        assertEquals("com.android.vending", more.getComponent().getPackageName());
        assertEquals("market://search?q=pub:ExampleDeveloper", more.getDataString());

        ((Toolbar) about.findViewById(R.id.a)).getChildAt(0).performClick();
        // The toolbar's navigation child closes the screen.
        assertTrue(about.isFinishing());
    }

    @Test
    public void bannerHoldsTheAdViewAndFollowsTheScreen() throws Exception {
        Host.storage(temp.getRoot(), true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        FrameLayout banner = activity.findViewById(R.id.bn);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The AdView is the banner frame's second child, and the controller keeps the same
        // instance.
        AdView ad = (AdView) banner.getChildAt(1);
        assertEquals(activity.bannerAdController.adView, ad);
        assertEquals("Advertisement\nLoading\u2026", ((TextView) activity.findViewById(R.id.dn)).getText().toString());
        // Building the request collected three test device ids.
        assertEquals(3, ad.request.testDevices.size());
        assertTrue(AZ.a().appId.startsWith("ca-app-pub-"));

        // Activity pause and resume map to the view's pause and resume, and destroy marks it
        // destroyed.
        controller.pause();
        assertTrue(ad.paused);
        controller.resume();
        assertFalse(ad.paused);
        controller.pause().stop().destroy();
        assertTrue(ad.destroyed);

        ActivityController<MainActivity> failing = Robolectric.buildActivity(MainActivity.class).setup();
        // With no controller, the full lifecycle must still run without an exception.
        failing.get().bannerAdController = null;
        failing.pause().resume().pause().stop().destroy();
    }

    @Test
    public void messagesAreStyledSnackbarsOnAScreenAndToastsElsewhere() throws Exception {
        Host.photos(new File(temp.getRoot(), "p"), "gps.jpg");
        MainActivity activity = Host.start(temp.getRoot());
        View bar = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        View barView = (View) bar.getParent().getParent();
        // The snackbar's outer view has a dark background, white text and the size set in the
        // dimension resource.
        assertEquals(0xFF323232, ((ColorDrawable) barView.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((TextView) bar).getCurrentTextColor());
        assertEquals(activity.getResources().getDimension(R.dimen.u), ((TextView) bar).getTextSize(), 0.01);

        Application app = RuntimeEnvironment.getApplication();
        // With only the application context there is no screen to anchor a snackbar, so a toast is
        // shown.
        MessageUtils.showMessage(app, "Plain");
        assertEquals("Plain", ShadowToast.getTextOfLatestToast());
        MessageUtils.showMessage(app, "");
        // An empty message shows no toast, so the count stays at one.
        assertEquals(1, ShadowToast.shownToastCount());

        Intent start = new Intent(app, BackgroundService.class);
        BackgroundService service = Robolectric.buildService(BackgroundService.class, start).create().startCommand(0, 1).get();
        // Joining the worker thread ensures the foreground notification has been posted before it
        // is read.
        service.worker.join();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void intentsFallBackToAMessageWhenNoAppAnswers() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Robolectric now checks that each started Intent resolves, so unanswered Intents fail as
        // on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With no viewer for the file, openFile reports false.
        assertFalse(IntentUtils.openFile(activity, new File("/p")));
        Host.store(activity, "market://details?id=" + activity.getPackageName());
        IntentUtils.rateApp(activity);
        Host.idle();
        assertEquals("No app store app was found.", Host.message(activity));
        // Both share calls must show the fallback message and start nothing.
        for (Runnable share : new Runnable[]{() -> IntentUtils.shareText(activity, null), () -> IntentUtils.shareApp(activity)}) {
            share.run();
            Host.idle();
            assertEquals("Cannot open this.", Host.message(activity));
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Five seconds pass on the main looper, so timed work left by one case runs before the
            // next case checks its message.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        }
    }
}
