/*
 * Parses the fixed-layout byte array read from the board into a device name, a three-part API
 * version and capability flags. All parsing happens in the constructor, so the getters and
 * isSupport checks only read final fields. The name is the UTF-8 text before the first zero byte
 * within the first 30 bytes, and the three version bytes become a dotted string such as "1.2.0".
 * Bytes 35 and 36 are read only when major is at least 1 and minor is at least 2; otherwise
 * compress is off and measure is 1.
 */
package miriren.tnepd.driver.bean;

import unnamed.ByteUtils;
import unnamed.Logger;

public class BoardFirmwareInfo {
    private final byte[] nameBytes;
    private final byte[] apiBytes;
    private final String deviceName;
    private final String apiVersion;
    private final byte auth;
    private final byte ble;
    private final byte measure;
    private final byte compress;
    private final byte apiMajor;
    private final byte apiMinor;
    private final byte apiPatch;

    //value[0..29] device name
    //value[30..32] api version
    //value[33] support auth
    //value[34] support ble
    //value[35] support compress(api major >= 1 and minor >= 2)
    //value[36] support measure(api major >= 1 and minor >= 2) 1:volt,2:power
    public BoardFirmwareInfo(byte[] value) {
        Logger.log("value.length" + value.length);
        nameBytes = new byte[30];
        apiBytes = new byte[3];
        // value must hold at least 34 bytes, or 37 when the version check below passes; a shorter
        // array throws from arraycopy or the index reads.
        System.arraycopy(value, 0, nameBytes, 0, 30);
        System.arraycopy(value, 30, apiBytes, 0, 3);
        auth = value[33];
        ble = value[34];
        String deviceName;
        try {
            // without a terminating zero the name takes all 30 bytes
            int size = 30;
            for (int i = 0; i < 30; i++) {
                if (nameBytes[i] == 0) {
                    size = i;
                    break;
                }
            }
            deviceName = new String(nameBytes, 0, size, "UTF-8");
        } catch (Exception ignore) {
            // The fallback decodes all 30 bytes with the platform default charset, so any zero
            // bytes stay in the name.
            deviceName = new String(nameBytes);
        }
        this.deviceName = deviceName;
        this.apiVersion = apiBytes[0] + "." + apiBytes[1] + "." + apiBytes[2];
        this.apiMajor = apiBytes[0];
        this.apiMinor = apiBytes[1];
        this.apiPatch = apiBytes[2];
        // Example: version bytes 1,2,0 take compress and measure from bytes 35 and 36, while 1,1,5
        // gives compress 0 and measure 1, so isSupportMeasureVolt is true.
        if (apiMajor >= 1 && apiMinor >= 2) {
            compress = value[35];
            measure = value[36];
        } else {
            compress = 0;
            measure = 1;
        }
    }

    /**
     * Returns the internal array, so a caller that changes it changes this object's bytes.
     */
    public byte[] getApiBytes() {
        return apiBytes;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public byte getAuth() {
        return auth;
    }

    public byte getBle() {
        return ble;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getNameBytes() {
        return nameBytes;
    }

    /**
     * Compares only the first byte of version with the major byte, so version needs at least one
     * element.
     */
    public boolean isSameBigApiVersion(byte[] version) {
        return version[0] == apiMajor;
    }

    public boolean isSupportAuth() {
        return auth != 0x00;
    }

    public boolean isSupportBle() {
        return ble != 0x00;
    }

    public boolean isSupportMeasure() {
        return measure != 0x00;
    }

    public boolean isSupportCompress() {
        return compress != 0x00;
    }

    /**
     * Per the layout, 1 is volt and 2 is power; any other nonzero measure makes isSupportMeasure
     * true while both this and isSupportMeasurePower are false.
     */
    public boolean isSupportMeasureVolt() {
        return measure == 0x1;
    }

    public boolean isSupportMeasurePower() {
        return measure == 0x2;
    }

    @Override
    public String toString() {
        return "DeviceInfoBean{" + "nameBytes=" + ByteUtils.bytesToHex(nameBytes) + ", apiBytes=" + ByteUtils.bytesToHex(apiBytes) + ", deviceName='" + deviceName + '\'' + ", apiVersion='" + apiVersion + '\'' + ", measure=" + measure + ", ble=" + isSupportBle() + ", auth=" + isSupportAuth() + ", compress=" + isSupportCompress() + '}';
    }
}
