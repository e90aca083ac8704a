/*
 * Robolectric tests for sending the card to a simulated board: CardSending supplies the NFC side
 * and SimulatedBleCard the Bluetooth side. setUp turns Bluetooth on and intercepts every GATT
 * connection to the board's address. The interceptor wires the phone's callback to the simulated
 * card and answers the connection attempt on the main looper. Each test holds the card to the
 * phone, waits for the runs with awaitRuns and then checks frame counts, the dialog and the GATT
 * state. The silent and connectable flags choose between a success, a failed connection and no
 * answer at all.
 */
package com.miriren.workcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.miriren.workcard.acitivity.setting.SettingActivity;
import com.miriren.workcard.view.MyEpdDialog;

import miriren.standin.SimulatedBleCard;
import miriren.standin.SimulatedWorkCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/** Sending the card to a board that reports BLE: the address over NFC, the image data over BLE. */
@RunWith(RobolectricTestRunner.class)
public class SendCardBleTest {
    private CardSending sending;
    private SimulatedWorkCard card;
    private SimulatedBleCard bleCard;
    private BluetoothDevice device;
    /** The card never answers a connection request. */
    private boolean silent;

    @Before
    public void setUp() {
        sending = new CardSending();
        card = sending.card.setBoard(false, true, true, 2);
        // The BLE side wraps the same card object, so frames that arrive over either link reach
        // the same card.
        bleCard = new SimulatedBleCard(card);
        // The phone's Bluetooth is on; a GATT connection to the card's address ends at the card,
        // which answers the request a moment later.
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(bleCard.getAddress());
        // Runs for each GATT connection made to this device, including retries. Each connection
        // gets a linked callback, the card's service and notification on its characteristic.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt phone = shadowOf(gatt);
            BluetoothGattCallback link = bleCard.link(phone.getGattCallback());
            phone.setGattCallback(link);
            phone.addDiscoverableService(bleCard.getService());
            phone.allowCharacteristicNotification(bleCard.getCharacteristic());
            // The answer is posted, so it arrives after connectGatt has returned and on the main
            // looper, as a real callback would.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (silent) {
                    return;
                }
                if (bleCard.isConnectable()) {
                    phone.notifyConnection(bleCard.getAddress());
                } else {
                    // A refused connection is reported as GATT_FAILURE together with
                    // STATE_DISCONNECTED, through the linked callback.
                    link.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
                }
            });
        });
    }

    @Test
    public void sendsTheComposedCardOverBle() throws Exception {
        MyEpdDialog dialog = sending.holdCard();
        sending.awaitRuns();

        sending.assertCardShowsTheComposedCard();
        // 0xb2 reached the card once and never over BLE, so it came over NFC.
        assertEquals(1, card.frameCount(0xb2));
        assertEquals(0, bleCard.frameCount(0xb2));
        assertTrue(bleCard.frameCount(0xc6) > 0);
        // The card's counts equal the BLE side's counts, so every 0xc6 and 0xc4 frame reached the
        // card over BLE.
        assertEquals(card.frameCount(0xc6), bleCard.frameCount(0xc6));
        assertEquals(card.frameCount(0xc4), bleCard.frameCount(0xc4));
        // With the default setting, no write asks for a response.
        assertEquals(0, bleCard.getWritesWithResponse());
        assertEquals("发图完成！", dialog.binding.tvTitle.getText().toString());
        assertTrue(shadowOf(lastGatt()).isClosed());
    }

    @Test
    public void writesWithResponseWhenTheSettingSaysSo() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Flips the write-with-response setting before the card is held to the phone.
        settings.findViewById(R.id.switch_response).performClick();
        sending.holdCard();
        sending.awaitRuns();

        assertTrue(card.getPicture() != null);
        assertTrue(bleCard.getWritesWithResponse() > 0);
        assertEquals(0, bleCard.getWritesWithoutResponse());
    }

    @Test
    public void failedBleConnectionShowsTheFailure() throws Exception {
        bleCard.setConnectable(false);
        MyEpdDialog dialog = sending.holdCard();
        sending.awaitRuns();

        assertTrue(dialog.isShowing());
        assertEquals("请重新按图示操作", dialog.binding.tvTitle.getText().toString());
        assertEquals(sending.main.getColor(R.color.text_red_fail), dialog.binding.tvTitle.getCurrentTextColor());
        assertTrue(shadowOf(lastGatt()).isClosed());
        // The failed connection stopped the run before any 0xc1 frame was sent and before a
        // picture was shown.
        assertEquals(0, card.frameCount(0xc1));
        assertNull(card.getPicture());
    }

    @Test
    public void closingTheDialogWhileConnectingEndsTheRun() throws Exception {
        silent = true;
        MyEpdDialog dialog = sending.holdCard();
        // Waits until a GATT object exists, so the close below happens while a connection attempt
        // is still waiting for an answer.
        CardSending.idleUntil(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        dialog.binding.imClose.performClick();
        sending.awaitRuns();

        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(lastGatt()).isClosed());
        assertEquals(0, card.frameCount(0xc1));
    }

    /**
     * The GATT object created most recently, the one the last attempt used.
     */
    private BluetoothGatt lastGatt() {
        return shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
    }
}
