package unnamed;

/**
 * The panel interface steps of the driver script (see TagConnection for the frames).
 */
public final class StepType {
    /**
     * Shared static instances: every script run uses these same objects.
     */
    public static final CommandStep START = new CommandFrame(new byte[]{(byte) 0xc1}, new byte[]{(byte) 0xc1, 0x01});
    public static final CommandStep INIT_DONE = new CommandFrame(new byte[]{(byte) 0xc2}, new byte[]{(byte) 0xc2, 0x01});
    /**
     * Both busy steps expect C3 01, meaning the line is at the level asked for.
     */
    public static final CommandStep BUSY_LOW = new CommandFrame(new byte[]{(byte) 0xc3, 0x00}, new byte[]{(byte) 0xc3, 0x01});
    public static final CommandStep BUSY_HIGH = new CommandFrame(new byte[]{(byte) 0xc3, 0x01}, new byte[]{(byte) 0xc3, 0x01});

    private StepType() {
    }
}
