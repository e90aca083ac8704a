package unnamed;

import android.content.Context;

import java.io.IOException;

/**
 * The BLE channel to boards that report BLE.
 */
public class BleTransfer {

    public interface BleStateListener {
        void onCancel();

        void onReady();

        void onConnectFailed();
    }

    private final Context context;
    private int bleMode;

    private BleTransfer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BleTransfer create(Context context) {
        return new BleTransfer(context);
    }

    public void setBleMode(int bleMode) {
        this.bleMode = bleMode;
    }

    public void connect(String address, BleStateListener listener) {
        // TODO(#9): scan for and connect to the board's address, then report onReady.
        listener.onConnectFailed();
    }

    public byte[] transceive(byte[] frame) throws IOException {
        // TODO(#9): send the frame over BLE and read the board's answer.
        throw new IOException("BLE not connected");
    }

    public void disconnect() {
        // TODO(#9): close the BLE connection.
    }
}
