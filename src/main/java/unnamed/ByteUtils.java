/*
 * Static big-endian conversions between ints, bytes and hex text, used for frames and for log
 * output.
 */
package unnamed;

/**
 * Byte conversions for the driver protocol. Multi-byte numbers are big-endian.
 */
public class ByteUtils {

    public static byte[] intToBytes(int value) {
        // For example, 0x01020304 gives {01, 02, 03, 04}.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Folds bytes high first, and an empty array gives 0. With more than four bytes the
            // top ones shift out: {01, 02, 03, 04, 05} gives 0x02030405.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static int bytesToUnsignedShort(byte[] bytes) {
        // Reads only the first two bytes; for example, {FF, 01} gives 65281.
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    public static int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }

    public static byte[] hexToBytes(String hex) {
        // An odd trailing character is dropped, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            // Returns the text "null", so log lines built from a missing answer do not throw.
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
