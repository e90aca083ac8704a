package com.miriren.workcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NfcAdapter;

import com.miriren.workcard.acitivity.main.MainActivity;
import com.miriren.workcard.view.MyEpdDialog;


import miriren.standin.SimulatedWorkCard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;
import unnamed.PreferenceUtils;
import unnamed.TaskExecutor;

/**
 * For tests that send the card: MainActivity on a phone with NFC, the stand-in card held to it as
 * Android delivers a tag, the wait for the driver runs, and the check of what the card shows.
 */
public class CardSending {
    public final SimulatedWorkCard card = new SimulatedWorkCard();
    public final ActivityController<MainActivity> controller;
    public final MainActivity main;

    public CardSending() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Both are set before the activity is built, since setup() runs its creation against this
        // state.
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(ctx)).setEnabled(true);
        PreferenceUtils.putInt("firstUserApp", 2);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs what the creation posted to the main thread before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Send opens the dialog, then the card is held to the phone. */
    public MyEpdDialog holdCard() {
        main.findViewById(R.id.btn_send).performClick();
        ShadowLooper.idleMainLooper();
        // newIntent delivers the tag to the already running activity, as Android does when a tag
        // is found.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.getTag()));
        return main.getEpdDialog();
    }

    /**
     * Waits for the runs on the TaskExecutor, including the retry a failed one starts: until the
     * executor is idle and the app's "working" flag, set from a run's start until the last run
     * ends, is off.
     */
    public void awaitRuns() throws InterruptedException {
        awaitTasks(() -> main.viewModel.isNfcBusy());
    }

    /** Runs the main looper until done() holds; fails after a minute. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // A wall-clock limit, so a condition that never holds fails instead of hanging the test.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            assertTrue("waited in vain", System.currentTimeMillis() < end);
            // The pause lets background threads make progress between passes of the looper.
            Thread.sleep(5);
        }
    }

    /**
     * Waits until the TaskExecutor is idle and busy() is false, and the main looper has run what they
     * posted, for 10 checks in a row (a task the dispatch loop has taken but not yet handed to the
     * worker is in neither queue).
     */
    public static void awaitTasks(BooleanSupplier busy) throws InterruptedException {
        TaskExecutor tasks = TaskExecutor.getInstance();
        long end = System.currentTimeMillis() + 60_000;
        // Any busy check resets the count to 0: ten idle checks in a row, at least 50 ms, are
        // needed.
        for (int settled = 0; settled < 10; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
            boolean idle = tasks.taskQueue.isEmpty() && tasks.executor.getQueue().isEmpty()
                    && tasks.executor.getActiveCount() <= 1 && !busy.getAsBoolean();
            settled = idle ? settled + 1 : 0;
            assertTrue("run did not end", System.currentTimeMillis() < end);
        }
    }

    /** The card shows the composed card: every pixel that is plainly black, white or red. */
    public void assertCardShowsTheComposedCard() {
        Bitmap composed = main.getPreviewBitmap();
        Bitmap shown = card.getPicture();
        int plain = 0;
        for (int y = 0; y < composed.getHeight(); y++) {
            for (int x = 0; x < composed.getWidth(); x++) {
                int c = composed.getPixel(x, y);
                // Only exact matches are compared; other colours, such as shaded edges, are
                // skipped.
                if (c == Color.BLACK || c == Color.WHITE || c == Color.RED) {
                    assertEquals("pixel " + x + "," + y, c, shown.getPixel(x, y));
                    plain++;
                }
            }
        }
        // More than half the pixels must be compared, e.g. 400×300 needs over 60000, so a few
        // matches cannot pass alone.
        assertTrue(plain > composed.getWidth() * composed.getHeight() / 2);
        // One bit per pixel: 400×300 gives 15000 bytes in plane 1.
        assertEquals(composed.getWidth() * composed.getHeight() / 8, card.getPlane(1).length);
    }
}
