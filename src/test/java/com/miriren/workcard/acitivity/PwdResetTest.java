/*
 * Tests the card password reset screen against a SimulatedWorkCard. reset() fills both password
 * fields, delivers a tag-discovered intent carrying the card's tag, waits for a new toast and
 * returns its text. One card object serves every reset within a test, so a password changed by one
 * call is the card's password for the next.
 */
package com.miriren.workcard.acitivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.miriren.workcard.CardSending;
import com.miriren.workcard.R;
import com.miriren.workcard.acitivity.pwd.PwdResetActivity;

import miriren.standin.SimulatedWorkCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Card password reset: both passwords typed, then the card held to the phone. */
@RunWith(RobolectricTestRunner.class)
public class PwdResetTest {
    /**
     * Both passwords are 30 characters long; ZEROS.substring(1) leaves 29, which the screen
     * refuses before talking to the card.
     */
    private static final String ZEROS = "000000000000000000000000000000";
    private static final String NEW = "0123456789abcdef0123456789ABCD";
    private final SimulatedWorkCard card = new SimulatedWorkCard();

    /** Opens the screen, types the passwords, holds the card and returns the toast that tells the result. */
    private String reset(String oldPwd, String newPwd) throws Exception {
        ActivityController<PwdResetActivity> controller = Robolectric.buildActivity(PwdResetActivity.class).setup();
        PwdResetActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.pwdOld)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.pwdNew)).setText(newPwd);
        // Keeps the current toast, so the wait below ends only when a different toast object
        // appears.
        Toast before = ShadowToast.getLatestToast();
        // newIntent hands the tag to the running activity, as an NFC dispatch to it would.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.getTag()));
        CardSending.idleUntil(() -> ShadowToast.getLatestToast() != before);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordOfWrongLengthSendsNothing() throws Exception {
        assertEquals("旧密码长度不等于30", reset(ZEROS.substring(1), NEW));
        // A rejected length sends no frame of either code to the card.
        assertEquals(0, card.frameCount(0xfd) + card.frameCount(0xfe));
    }

    @Test
    public void rightOldPasswordChangesTheCardsPasswordAndAWrongOneIsRefused() throws Exception {
        assertEquals("密码修改成功", reset(ZEROS, NEW));
        assertEquals(1, card.frameCount(0xfe));
        // The card now holds NEW, so ZEROS is the wrong old password: the reset is refused and the
        // 0xfe count stays at 1.
        assertEquals("旧密码错误", reset(ZEROS, ZEROS));
        assertEquals(1, card.frameCount(0xfe));
        // With the right old password, the card goes back to all zeros.
        assertEquals("密码修改成功", reset(NEW, ZEROS));
    }
}
