package unnamed;

/**
 * A task of single command frames.
 */
public abstract class ActionTask extends BaseTask {

    public ActionTask(String name) {
        super(name);
    }

    @Override
    public abstract void prepare();

    @Override
    public abstract void reset();

    /** Sends the frame; true when the answer starts with the expected response. */
    public boolean send(CommandFrame frame) throws Exception {
        // Goes through this task's transceive, so it uses the task's NFC or BLE channel and its
        // stop check.
        return frame.run(this);
    }
}
