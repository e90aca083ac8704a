/*
 * Robolectric tests for sending the card over NFC alone, built on CardSending and its
 * SimulatedWorkCard. Each test can change the card or a setting, holds the card to the phone,
 * waits with awaitRuns, and checks the card's frame counts, the picture it received and the
 * dialog's state. The cases cover the default compressed send, compression switched off, a changed
 * password, a board that asks for an auth code, and closing the dialog during the signal wait.
 */
package com.miriren.workcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;

import com.miriren.workcard.acitivity.setting.SettingActivity;
import com.miriren.workcard.view.MyEpdDialog;

import java.util.Arrays;

import miriren.standin.SimulatedWorkCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import unnamed.PreferenceUtils;
import unnamed.TagConnection;

/** Sending the card: Send opens the dialog, the work card is held to the phone, AuthEpdTask runs. */
@RunWith(RobolectricTestRunner.class)
public class SendCardTest {
    private CardSending sending;
    private SimulatedWorkCard card;

    @Before
    public void setUp() {
        sending = new CardSending();
        card = sending.card;
    }

    @Test
    public void sendsTheComposedCardCompressed() throws Exception {
        MyEpdDialog dialog = sending.holdCard();
        sending.awaitRuns();

        sending.assertCardShowsTheComposedCard();
        // By default the data goes as 0xc6 frames, with no 0xc5 frames.
        assertTrue(card.frameCount(0xc6) > 0);
        assertEquals(0, card.frameCount(0xc5));
        assertEquals(100, dialog.binding.progressBarH.getProgress());
        assertEquals("发图完成！", dialog.binding.tvTitle.getText().toString());
        // After a successful send the dialog closes, with its progress at 100.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void compressionForcedOffSendsPlainPackets() throws Exception {
        // Flips the compression setting, so the data goes as 0xc5 frames instead of 0xc6.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_compress).performClick();
        sending.holdCard();
        sending.awaitRuns();

        sending.assertCardShowsTheComposedCard();
        assertTrue(card.frameCount(0xc5) > 0);
        assertEquals(0, card.frameCount(0xc6));
    }

    @Test
    public void wrongPasswordShowsRetryAndSendsNothing() throws Exception {
        // the card's password is changed from the 30 zeros the app sends
        TagConnection connection = TagConnection.open(card.getTag());
        // A 0xfd frame followed by fifteen zero bytes is answered with 0xfd, 1. The 0xfe frame
        // that follows carries fifteen 0x11 bytes.
        byte[] check = new byte[16];
        check[0] = (byte) 0xfd;
        assertArrayEquals(new byte[]{(byte) 0xfd, 1}, connection.transceive(check));
        byte[] change = new byte[16];
        Arrays.fill(change, (byte) 0x11);
        change[0] = (byte) 0xfe;
        assertArrayEquals(new byte[]{(byte) 0xfe, 1}, connection.transceive(change));
        connection.close();

        MyEpdDialog dialog = sending.holdCard();
        sending.awaitRuns();

        assertTrue(dialog.isShowing());
        assertEquals("请重新按图示操作", dialog.binding.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, dialog.binding.imGif.getVisibility());
        // The failed password check means no panel command and no image frame was sent.
        assertEquals(0, card.getPanelCommands().length);
        assertEquals(0, card.frameCount(0xc5) + card.frameCount(0xc6));
    }

    @Test
    public void boardAskingForAuthGetsTheCodeAndTheAppKeepsIt() throws Exception {
        byte[] code = "0123456789abcdefghij".getBytes();
        card.setBoard(true, false, true, 2).setAuthCode(code);
        sending.holdCard();
        sending.awaitRuns();

        // The code the app sends is decoded from Base64 and padded with zero bytes by
        // Arrays.copyOf to 20 bytes, the length of the board's code.
        byte[] kept = Arrays.copyOf(Base64.decode("abcd1234", Base64.NO_WRAP), 20);
        assertArrayEquals(kept, card.getReceivedAuthCode());
        // The app keeps the board's code as NO_WRAP Base64 under "authcode".
        assertEquals(Base64.encodeToString(code, Base64.NO_WRAP), PreferenceUtils.getString("authcode", null));
        sending.assertCardShowsTheComposedCard();
    }

    @Test
    public void closingTheDialogCancelsTheRunningTask() throws Exception {
        // a weak field: the signal loop waits for the card to be held better
        card.setField(4000, 300);
        MyEpdDialog dialog = sending.holdCard();
        // At least three 0xbd frames show the signal loop has started before the dialog is closed.
        CardSending.idleUntil(() -> card.frameCount(0xbd) >= 3);
        dialog.binding.imClose.performClick();
        // a loop that went on measuring would keep the run busy: awaitRuns would fail
        sending.awaitRuns();

        // No 0xfd frame, the frame used for the password check above, reached the card, so the run
        // ended during the signal loop.
        assertEquals(0, card.frameCount(0xfd));
        assertFalse(dialog.isShowing());
    }
}
