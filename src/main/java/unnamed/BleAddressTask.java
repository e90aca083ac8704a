/*
 * Sends the one-byte 0xb2 request and, if the answer has status 0x01, formats answer bytes 2–7 as
 * an uppercase, colon-separated hex address.
 */
package unnamed;

import java.util.Locale;

/**
 * Reads the board's BLE address; null when the board gives none.
 */
public class BleAddressTask extends BaseTask {
    private String address;

    public BleAddressTask() {
        super("获取蓝牙地址");
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean execute() throws Exception {
        byte[] r = transceive(new byte[]{(byte) 0xb2});
        // Cleared first, so a failed read leaves null rather than an earlier address.
        address = null;
        if (r.length >= 8 && r[0] == (byte) 0xb2 && r[1] == 0x01) {
            address = String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X",
                    r[2] & 0xff, r[3] & 0xff, r[4] & 0xff, r[5] & 0xff, r[6] & 0xff, r[7] & 0xff);
        }
        // Returns true even when there is no address, so the run goes on and callers check
        // getAddress for null.
        return true;
    }
}
