/*
 * Tests the signal location screen against a SimulatedWorkCard. measure() presses send, hands the
 * card's tag to the activity, waits for the queued card work, then runs five seconds of the main
 * looper so the countdown ends and the result dialog shows. The tests read outcomes from the
 * dialog title and from SeekLocationView's score and best-region state. They also check what
 * leaving saves to preferences and posts on EventBus, and which prompts back presses raise. setUp
 * shortens the driver's signal measuring limit before each test.
 */
package com.miriren.workcard.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miriren.workcard.CardSending;
import com.miriren.workcard.R;
import com.miriren.workcard.acitivity.nfc_location.SeekLocationActivity;
import com.miriren.workcard.view.MeasureResultDialog;
import com.miriren.workcard.view.MeasuringDialog;
import com.miriren.workcard.view.SeekLocationView;

import java.util.concurrent.TimeUnit;

import miriren.standin.SimulatedWorkCard;
import miriren.tnepd.constant.DriverConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.MeasureResultEvent;
import unnamed.PreferenceUtils;

/** Signal location: measure with the card held, see the result, leave with it saved. */
@RunWith(RobolectricTestRunner.class)
public class SeekLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh card for each test; weakSignalGivesTheBadResult weakens its field before the screen
     * starts.
     */
    private final SimulatedWorkCard card = new SimulatedWorkCard();

    /**
     * Counts MeasureResultEvent posts. Its handler is public, as EventBus requires of subscriber
     * methods.
     */
    public static class Posted {
        int count;

        @Subscribe
        public void onMeasureResult(MeasureResultEvent event) {
            count++;
        }
    }

    @Before
    public void setUp() {
        // The driver's time limit (DriverParam's default; the main screen turns it off). Under
        // Robolectric the loop's sleeps only move the clock, the main looper's too, so it ends at
        // once; 2 s, not 10, ends it before the 5 s countdown reaches 0, which measure() then steps.
        DriverConstant.getDriverParam().setLimitSignalMeasureTime(true).setSignalMeasureLimitTime(2000);
    }

    /** Measure pressed, the card held, the driver's run waited for; the 5 s countdown ends; returns the result dialog. */
    private MeasureResultDialog measure(ActivityController<SeekLocationActivity> controller) throws Exception {
        controller.get().findViewById(R.id.btn_send).performClick();
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.getTag()));
        // The condition never holds, so only the queued work and what it posted finishing ends the
        // wait.
        CardSending.awaitTasks(() -> false);
        // Five seconds of looper time let the countdown started by the button reach zero and the
        // result dialog replace it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return (MeasureResultDialog) ShadowDialog.getLatestDialog();
    }

    private String alertMessage() {
        // Reads android.R.id.message, the message view of an AlertDialog; a latest dialog without
        // that view makes this throw.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void goodSignalPassesAndMarksTheBestRegion() throws Exception {
        ActivityController<SeekLocationActivity> controller = Robolectric.buildActivity(SeekLocationActivity.class).setup();
        MeasureResultDialog result = measure(controller);

        SeekLocationView seekView = controller.get().getSeekLocationView();
        assertTrue(result.isShowing());
        assertEquals(app.getString(R.string.app_loc_result_good), result.binding.tvTitle.getText().toString());
        // The best score must reach DriverConstant.getSignalEPDMin(), and the band holding it must
        // be both valid and selected.
        assertTrue(seekView.getCurScore() >= DriverConstant.getSignalEPDMin());
        assertTrue(seekView.isBestIndexValid());
        assertTrue(seekView.isBestSelected());
        // More than one 0xbd frame reaches the card during one measurement.
        assertTrue(card.frameCount(0xbd) > 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void weakSignalGivesTheBadResult() throws Exception {
        // The weaker field is set before the screen starts, so the score misses the good result
        // and no best band is valid.
        card.setField(4000, 300);
        ActivityController<SeekLocationActivity> controller = Robolectric.buildActivity(SeekLocationActivity.class).setup();
        MeasureResultDialog result = measure(controller);

        assertEquals(app.getString(R.string.app_loc_result_bad), result.binding.tvTitle.getText().toString());
        assertFalse(controller.get().getSeekLocationView().isBestIndexValid());
        assertTrue(card.frameCount(0xbd) > 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingSavesTheResultWhichTheNextVisitRestoresAndPostsItOnce() throws Exception {
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        try {
            ActivityController<SeekLocationActivity> first = Robolectric.buildActivity(SeekLocationActivity.class).setup();
            // Dismissing the result dialog lets the back press reach the activity.
            measure(first).dismiss();
            int score = first.get().getSeekLocationView().getCurScore();
            first.get().onBackPressed();
            assertTrue(first.get().isFinishing());
            assertEquals(1, posted.count);
            // Leaving posts one MeasureResultEvent and saves JSON under KEY_NFC_MEASURE, here with
            // bestIndex 0.
            assertTrue(PreferenceUtils.getString("KEY_NFC_MEASURE", null).contains("\"bestIndex\":0"));
            first.pause().stop().destroy();

            ActivityController<SeekLocationActivity> next = Robolectric.buildActivity(SeekLocationActivity.class).setup();
            SeekLocationView seekView = next.get().getSeekLocationView();
            assertTrue(seekView.isBestIndexValid());
            // The next visit restores the saved score and the valid best band from that JSON.
            assertEquals(score, seekView.getCurScore());
            next.get().onBackPressed();
            assertTrue(next.get().isFinishing());
            // Still 1: a result restored rather than measured is not posted again on leaving.
            assertEquals(1, posted.count);
            next.pause().stop().destroy();
        } finally {
            // Unregistering in finally keeps this subscriber out of later tests even when an
            // assertion fails.
            EventBus.getDefault().unregister(posted);
        }
    }

    @Test
    public void theCountdownRunsItsFiveSeconds() {
        ActivityController<SeekLocationActivity> controller = Robolectric.buildActivity(SeekLocationActivity.class).setup();
        // Robolectric's clock advances only as the looper is idled, so the difference below is
        // looper time.
        long start = SystemClock.uptimeMillis();
        controller.get().findViewById(R.id.btn_send).performClick();
        long[] shown = new long[1];
        // Right after the click, the latest dialog is the countdown; the listener records how long
        // it stayed.
        ShadowDialog.getLatestDialog().setOnDismissListener(d -> shown[0] = SystemClock.uptimeMillis() - start);
        // Six seconds cover the five-second countdown. With no card held, the result dialog still
        // follows it.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MeasureResultDialog);
        assertTrue(shown[0] >= 5000);
        controller.pause().stop().destroy();
    }

    @Test
    public void aSavedBandBeyondThisScreenIsNotRestored() {
        // A saved bestIndex of 5 with screenHeight 2000 describes a band this screen cannot show,
        // so it is not restored as valid.
        PreferenceUtils.putString("KEY_NFC_MEASURE", "{\"bestIndex\":5,\"screenWidth\":320,\"screenHeight\":2000,\"regions\":[]}");
        ActivityController<SeekLocationActivity> controller = Robolectric.buildActivity(SeekLocationActivity.class).setup();
        assertFalse(controller.get().getSeekLocationView().isBestIndexValid());
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void everyBandStrongAsksToRemeasureThenTheResetAsksToMeasure() {
        ActivityController<SeekLocationActivity> controller = Robolectric.buildActivity(SeekLocationActivity.class).setup();
        SeekLocationView seekView = controller.get().getSeekLocationView();
        // Each pass scores the current band one above getSignalOkMin() and moves on. The loop
        // stops on reaching a band that already has a score, so every band visited is scored once.
        do {
            seekView.addScore(DriverConstant.getSignalOkMin() + 1);
            seekView.selectNext();
        } while (seekView.getCurScore() == 0);
        seekView.updateBestIndex();

        // With every band strong, the back press asks whether to measure again instead of leaving.
        controller.get().onBackPressed();
        assertEquals("是否重新测量位置信号？", alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming resets the result, so the next back press still does not finish and asks
        // whether to go on measuring.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        assertEquals("您未测量，是否继续测量？", alertMessage());
        controller.pause().stop().destroy();
    }
}
