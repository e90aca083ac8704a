/*
 * Opens a GATT link to a board and turns each write plus notification into one blocking
 * request/answer call. connect starts the link, and the callback walks a fixed chain: connected,
 * PHY request, service discovery, notifications enabled through the config descriptor, then the
 * MTU request. Only after the MTU answer are gatt and characteristic set and the listener told
 * onReady. transceive blocks on a two-count latch that the write confirmation and the notified
 * answer each count down. The pending listener is taken under a lock, so a connect ends with at
 * most one of onReady, onConnectFailed or onCancel.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import miriren.tnepd.constant.DriverConstant;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The BLE channel to boards that report BLE. The card's service has one characteristic: each frame
 * of the card protocol (see TagConnection) is written to it, with or without response as the
 * "ble_write_response" setting says, and the card notifies its answer on it.
 */
@SuppressWarnings("deprecation")
public class BleTransfer {
    /**
     * The 0000xxxx-0000-1000-8000-00805f9b34fb form is the Bluetooth base UUID for 16-bit
     * identifiers.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor; writing it turns notifications
     * on at the card.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Room for the largest frame, an image packet of 3 + 240 bytes, in one write. */
    private static final int MTU = 247;
    /**
     * How long transceive waits for both the write confirmation and the answer before throwing an
     * IOException.
     */
    private static final long ANSWER_TIMEOUT_MS = 3000;

    public interface BleStateListener {
        void onCancel();

        void onReady();

        void onConnectFailed();
    }

    private final Context context;
    /** The PHY asked for once connected (BluetoothDevice.PHY_LE_*_MASK; 1 = LE 1M). */
    private int bleMode;
    /**
     * Picked from the preference on each connect and set on the characteristic before every write.
     */
    private int writeType;
    /**
     * Read without a lock by transceive and written from the GATT callbacks, hence volatile;
     * characteristic stays null until onMtuChanged succeeds, so transceive refuses frames until
     * then.
     */
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCharacteristic characteristic;
    /** The connect still waiting for its outcome. */
    private BleStateListener listener;
    /** Counts down when the write is done and when the answer is in. */
    private volatile CountDownLatch exchange;
    /**
     * The value notified for the current exchange; null means nothing arrived or the exchange was
     * aborted.
     */
    private volatile byte[] answer;

    private BleTransfer(Context context) {
        // Keeps the application context, so the transfer does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static BleTransfer create(Context context) {
        return new BleTransfer(context);
    }

    public void setBleMode(int bleMode) {
        this.bleMode = bleMode;
    }

    /** Connects to the board at the address; the listener hears onReady once its service is found. */
    public void connect(String address, BleStateListener listener) {
        // Set under the same lock as takeListener, so the callbacks of this connect find this
        // listener.
        synchronized (this) {
            this.listener = listener;
        }
        // The default, false, selects writes without response; true asks for acknowledged writes.
        writeType = PreferenceUtils.getBoolean("ble_write_response", false)
                ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        // With no adapter or Bluetooth off, the listener hears onConnectFailed at once on the
        // caller's thread.
        if (adapter == null || !adapter.isEnabled()) {
            Logger.log("BLE: bluetooth is off");
            lost(null);
            return;
        }
        try {
            // gatt is stored now so that disconnect can close a connect still under way;
            // transceive still refuses frames because characteristic is null.
            gatt = adapter.getRemoteDevice(address).connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.log("BLE: connect " + address + ": " + e);
            // A malformed address or a missing permission ends the connect as failed.
            lost(null);
        }
    }

    /** Writes the frame to the card and returns the card's answer. */
    public byte[] transceive(byte[] frame) throws IOException {
        // Both fields are read once, so a concurrent disconnect cannot null them between the check
        // and the write.
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic c = characteristic;
        if (g == null || c == null) {
            throw new IOException("BLE not connected");
        }
        // There are two counts, one for onCharacteristicWrite and one for the notification; an
        // answer that arrives before the write confirmation still waits for that confirmation.
        CountDownLatch done = new CountDownLatch(2);
        // answer is cleared and the new latch published before the write, so this frame's answer
        // lands on this latch.
        answer = null;
        exchange = done;
        c.setWriteType(writeType);
        c.setValue(frame);
        // A write the stack refuses, for example while another GATT operation is pending, fails at
        // once without waiting.
        if (!g.writeCharacteristic(c)) {
            throw new IOException("BLE write failed");
        }
        try {
            // Gives up after 3000 ms if either count is still missing.
            if (!done.await(ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                throw new IOException("BLE: no answer");
            }
        } catch (InterruptedException e) {
            throw new InterruptedIOException("BLE: interrupted");
        }
        // abortExchange clears answer and drains the latch, so a failed write or a dropped link
        // wakes await with null here.
        byte[] received = answer;
        if (received == null) {
            throw new IOException("BLE connection lost");
        }
        return received;
    }

    /** Closes the connection; a connect still under way hears onCancel. */
    public void disconnect() {
        // Taking the listener first means a later lost call finds none, so a pending connect hears
        // only onCancel.
        BleStateListener l = takeListener();
        BluetoothGatt g = gatt;
        // Cleared before closing, so transceive on another thread sees the link as gone.
        gatt = null;
        characteristic = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
        // Wakes a transceive blocked in await; it then throws "BLE connection lost".
        abortExchange();
        if (l != null) {
            l.onCancel();
        }
    }

    /**
     * Reads and clears the listener in one locked step, so only one outcome is delivered for each
     * connect.
     */
    private synchronized BleStateListener takeListener() {
        BleStateListener l = listener;
        listener = null;
        return l;
    }

    private void abortExchange() {
        answer = null;
        CountDownLatch latch = exchange;
        // Counts down until zero from whatever is left (0, 1 or 2), so the waiter always wakes.
        while (latch != null && latch.getCount() > 0) {
            latch.countDown();
        }
    }

    private void answered(byte[] value) {
        CountDownLatch latch = exchange;
        // exchange is never cleared, so a late or unsolicited notification sets answer on the
        // latest latch; the next transceive resets answer before its write.
        if (latch != null) {
            answer = value;
            latch.countDown();
        }
    }

    /** The link failed or dropped: a connect still under way hears onConnectFailed. */
    private void lost(BluetoothGatt g) {
        // Runs on any failure or drop, even after onReady: it clears characteristic and wakes a
        // waiter. Only while a connect is still pending does it also drop gatt, close the link and
        // report onConnectFailed.
        characteristic = null;
        abortExchange();
        BleStateListener l = takeListener();
        if (l != null) {
            gatt = null;
            if (g != null) {
                g.close();
            }
            l.onConnectFailed();
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Any non-success status, or any state other than connected (including a later
            // disconnect), goes to lost.
            if (status != BluetoothGatt.GATT_SUCCESS || newState != BluetoothProfile.STATE_CONNECTED) {
                Logger.log("BLE: state " + newState + ", status " + status);
                lost(g);
                return;
            }
            // Give the link time to settle before asking for the PHY, and the PHY before the
            // services are looked up.
            SystemClock.sleep(DriverConstant.getBleDelaySetPhy());
            // setPreferredPhy exists from API 26; older devices keep their default PHY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                g.setPreferredPhy(bleMode, bleMode, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            }
            SystemClock.sleep(DriverConstant.getBleDelayDiscoverServer());
            // false means discovery did not start, so no onServicesDiscovered will follow; the
            // connect fails here.
            if (!g.discoverServices()) {
                lost(g);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            BluetoothGattCharacteristic c = service != null ? service.getCharacteristic(CHARACTERISTIC_UUID) : null;
            BluetoothGattDescriptor config = c != null ? c.getDescriptor(CLIENT_CONFIG_UUID) : null;
            // Needs the service, the characteristic and its config descriptor. Local notification
            // routing is switched on before the descriptor write that enables it on the card.
            if (status != BluetoothGatt.GATT_SUCCESS || config == null || !g.setCharacteristicNotification(c, true)) {
                Logger.log("BLE: no card service, status " + status);
                lost(g);
                return;
            }
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!g.writeDescriptor(config)) {
                lost(g);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // The MTU is asked for only after the descriptor write completes, keeping one GATT
            // operation at a time. A failed descriptor write or a refused request fails the
            // connect.
            if (status != BluetoothGatt.GATT_SUCCESS || !g.requestMtu(MTU)) {
                lost(g);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                lost(g);
                return;
            }
            // If disconnect or lost already took the listener, gatt and characteristic stay unset
            // and this result is ignored.
            BleStateListener l = takeListener();
            if (l != null) {
                gatt = g;
                characteristic = g.getService(SERVICE_UUID).getCharacteristic(CHARACTERISTIC_UUID);
                l.onReady();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // A failed write wakes transceive with no answer; a successful one supplies the first
            // of its two counts.
            CountDownLatch latch = exchange;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                abortExchange();
            } else if (latch != null) {
                latch.countDown();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            // From Android 13 the value is passed in; the older overload below reads it from the
            // characteristic.
            answered(value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // before Android 13
            answered(c.getValue());
        }
    };
}
