package unnamed;

/**
 * A panel controller command with its data; an empty one ends the driver script.
 */
public class EpdCommand extends CommandFrame {

    public EpdCommand(byte[] cmdAndData) {
        // Expects C4 01. An empty cmdAndData gives the single byte C4, which ends the driver
        // script.
        super(frame(cmdAndData), new byte[]{(byte) 0xc4, 0x01});
    }

    private static byte[] frame(byte[] cmdAndData) {
        // One byte longer, with C4 first: {0x12, 0x34} becomes C4 12 34.
        byte[] frame = new byte[cmdAndData.length + 1];
        frame[0] = (byte) 0xc4;
        System.arraycopy(cmdAndData, 0, frame, 1, cmdAndData.length);
        return frame;
    }
}
