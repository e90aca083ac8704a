/*
 * Stand-in for the BLE side of the e-paper work card (a device), for boards that report BLE: the
 * card's GATT service, whose one characteristic takes the frames of the card protocol and notifies
 * the board's answers, and the card's end of a connection. link() gives the callback that sits
 * between the phone's BluetoothGatt and the app's callback: each frame written goes to the same
 * board as the NFC frames (SimulatedWorkCard), into the same planes, and its answer comes back as a
 * notification. Tests join it to the phone through Robolectric's Bluetooth shadows.
 */
package miriren.standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class SimulatedBleCard {
    public static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final SimulatedWorkCard card;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
    private volatile boolean connectable = true;
    private final int[] frameCounts = new int[256];
    private int writesWithResponse, writesWithoutResponse;

    public SimulatedBleCard(SimulatedWorkCard card) {
        this.card = card;
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
    }

    // ---- test-facing

    /** The address the board reports over NFC. */
    public String getAddress() {
        byte[] a = card.bleAddress;
        return String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X",
                a[0] & 0xff, a[1] & 0xff, a[2] & 0xff, a[3] & 0xff, a[4] & 0xff, a[5] & 0xff);
    }

    public BluetoothGattService getService() {
        return service;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    /** False: the card does not take connections (out of range, radio off). */
    public SimulatedBleCard setConnectable(boolean connectable) {
        this.connectable = connectable;
        return this;
    }

    public boolean isConnectable() {
        return connectable;
    }

    public synchronized int frameCount(int opcode) {
        return frameCounts[opcode & 0xff];
    }

    public synchronized int getWritesWithResponse() {
        return writesWithResponse;
    }

    public synchronized int getWritesWithoutResponse() {
        return writesWithoutResponse;
    }

    // ---- the card's end of a connection

    /** The callback for one connection: what the phone's GATT reports passes through the card to the app's. */
    public BluetoothGattCallback link(BluetoothGattCallback app) {
        return new BluetoothGattCallback() {
            private volatile boolean notifying;

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
                app.onPhyUpdate(gatt, txPhy, rxPhy, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                app.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                byte[] answer = receive(c.getValue(), c.getWriteType());
                app.onCharacteristicWrite(gatt, c, status);
                if (notifying) {
                    app.onCharacteristicChanged(gatt, c, answer);
                }
            }
        };
    }

    private synchronized byte[] receive(byte[] frame, int writeType) {
        frameCounts[frame[0] & 0xff]++;
        if (writeType == BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) {
            writesWithResponse++;
        } else {
            writesWithoutResponse++;
        }
        return card.answer(frame);
    }
}
