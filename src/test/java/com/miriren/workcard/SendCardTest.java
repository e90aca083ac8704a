package com.miriren.workcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.util.Base64;
import android.view.View;

import com.miriren.workcard.acitivity.main.MainActivity;
import com.miriren.workcard.view.MyEpdDialog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import miriren.standin.SimulatedWorkCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PreferenceUtils;
import unnamed.TagConnection;
import unnamed.TaskExecutor;

/** Sending the card: Send opens the dialog, the work card is held to the phone, AuthEpdTask runs. */
@RunWith(RobolectricTestRunner.class)
public class SendCardTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private final SimulatedWorkCard card = new SimulatedWorkCard();

    @Before
    public void setUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(ctx)).setEnabled(true);
        PreferenceUtils.putInt("firstUserApp", 2);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private MyEpdDialog holdCard() {
        main.findViewById(R.id.btn_send).performClick();
        ShadowLooper.idleMainLooper();
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.getTag()));
        return main.getEpdDialog();
    }

    /** Waits for the runs on the TaskExecutor, including the retry a failed one starts. */
    private void awaitRuns() throws InterruptedException {
        do {
            CountDownLatch marker = new CountDownLatch(1);
            TaskExecutor.getInstance().addTask(marker::countDown);
            long end = System.currentTimeMillis() + 60_000;
            while (!marker.await(5, TimeUnit.MILLISECONDS)) {
                ShadowLooper.idleMainLooper();
                assertTrue("run did not end", System.currentTimeMillis() < end);
            }
            ShadowLooper.idleMainLooper();
        } while (main.viewModel.isNfcEnabled());
    }

    /** The card shows the composed card: every pixel that is plainly black, white or red. */
    private void assertCardShowsTheComposedCard() {
        Bitmap composed = main.getPreviewBitmap();
        Bitmap shown = card.getPicture();
        int plain = 0;
        for (int y = 0; y < composed.getHeight(); y++) {
            for (int x = 0; x < composed.getWidth(); x++) {
                int c = composed.getPixel(x, y);
                if (c == Color.BLACK || c == Color.WHITE || c == Color.RED) {
                    assertEquals("pixel " + x + "," + y, c, shown.getPixel(x, y));
                    plain++;
                }
            }
        }
        assertTrue(plain > composed.getWidth() * composed.getHeight() / 2);
        assertEquals(composed.getWidth() * composed.getHeight() / 8, card.getPlane(1).length);
    }

    @Test
    public void sendsTheComposedCardCompressed() throws Exception {
        MyEpdDialog dialog = holdCard();
        awaitRuns();

        assertCardShowsTheComposedCard();
        assertTrue(card.frameCount(0xc6) > 0);
        assertEquals(0, card.frameCount(0xc5));
        assertEquals(100, dialog.binding.progressBarH.getProgress());
        assertEquals("发图完成！", dialog.binding.tvTitle.getText().toString());
        assertFalse(dialog.isShowing());
        assertFalse(main.viewModel.isNfcEnabled());
    }

    @Test
    public void compressionForcedOffSendsPlainPackets() throws Exception {
        PreferenceUtils.putBoolean("nfc_compress", false);
        holdCard();
        awaitRuns();

        assertCardShowsTheComposedCard();
        assertTrue(card.frameCount(0xc5) > 0);
        assertEquals(0, card.frameCount(0xc6));
    }

    @Test
    public void wrongPasswordShowsRetryAndSendsNothing() throws Exception {
        TagConnection connection = TagConnection.open(card.getTag());
        byte[] check = new byte[16];
        check[0] = (byte) 0xfd;
        connection.transceive(check);
        byte[] change = new byte[16];
        Arrays.fill(change, (byte) 0x11);
        change[0] = (byte) 0xfe;
        assertArrayEquals(new byte[]{(byte) 0xfe, 1}, connection.transceive(change));
        connection.close();

        MyEpdDialog dialog = holdCard();
        awaitRuns();

        assertTrue(dialog.isShowing());
        assertEquals("请重新按图示操作", dialog.binding.tvTitle.getText().toString());
        assertEquals(0, card.getPanelCommands().length);
        assertEquals(0, card.frameCount(0xc5) + card.frameCount(0xc6));
    }

    @Test
    public void boardAskingForAuthGetsTheCodeAndTheAppKeepsIt() throws Exception {
        byte[] code = "0123456789abcdefghij".getBytes();
        card.setBoard(true, false, true, 2).setAuthCode(code);
        holdCard();
        awaitRuns();

        byte[] sent = Arrays.copyOf(Base64.decode("abcd1234", Base64.NO_WRAP), 20);
        assertArrayEquals(sent, card.getReceivedAuthCode());
        assertEquals(Base64.encodeToString(code, Base64.NO_WRAP), PreferenceUtils.getString("authcode", null));
        assertCardShowsTheComposedCard();
    }

    @Test
    public void closingTheDialogCancelsTheRunningTask() throws Exception {
        card.setField(4000, 300);
        MyEpdDialog dialog = holdCard();
        long end = System.currentTimeMillis() + 20_000;
        while (card.frameCount(0xbd) < 3) {
            ShadowLooper.idleMainLooper();
            assertTrue(System.currentTimeMillis() < end);
        }
        dialog.binding.imClose.performClick();
        awaitRuns();

        int measured = card.frameCount(0xbd);
        Thread.sleep(100);
        assertEquals(measured, card.frameCount(0xbd));
        assertEquals(0, card.frameCount(0xfd));
        assertFalse(dialog.isShowing());
        assertFalse(main.viewModel.isNfcEnabled());
    }

    @Test
    public void cardTakenAwayMidTransferOffersRetry() throws Exception {
        card.takeAwayAfterImagePackets(10);
        MyEpdDialog dialog = holdCard();
        awaitRuns();

        assertTrue(dialog.isShowing());
        assertEquals("请重新按图示操作", dialog.binding.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, dialog.binding.imGif.getVisibility());
        assertEquals(null, card.getPicture());
    }
}
