package unnamed;

import android.os.SystemClock;

import miriren.tnepd.driver.exception.CancelError;

/**
 * One job of a driver run. AbstractTask gives it the run's context, then calls prepare, execute
 * and reset. Frames go over NFC, or over BLE once a BLE transfer is set.
 */
public abstract class BaseTask {
    /** Pause between two tries of a step that runs until a timeout. */
    public static final long POLL_INTERVAL = 50;

    public final String name;
    /**
     * Set by AbstractTask before prepare. Without it, isRunning is false and transceive throws
     * CancelError.
     */
    private TaskContext context;
    private BleTransfer transfer;

    public BaseTask(String name) {
        this.name = name;
    }

    public void setContext(TaskContext context) {
        this.context = context;
    }

    public void setTransfer(BleTransfer transfer) {
        this.transfer = transfer;
    }

    /** False once the run is stopped or cancelled. */
    public boolean isRunning() {
        return context != null && !context.stopped;
    }

    public void log(String msg) {
        Logger.log(name + ": " + msg);
    }

    /** Builds what execute sends. */
    public void prepare() {
    }

    /** Drops what prepare built. */
    public void reset() {
    }

    public abstract boolean execute() throws Exception;

    public byte[] transceive(byte[] frame) throws Exception {
        if (!isRunning()) {
            throw new CancelError();
        }
        // With a transfer set the frame goes over BLE; otherwise it goes over the run's NFC
        // connection.
        return transfer != null ? transfer.transceive(frame) : context.connection.transceive(frame);
    }

    /** Runs each step once; false at the first step the card does not answer as wanted. */
    public boolean runSteps(CommandStep... steps) throws Exception {
        for (CommandStep step : steps) {
            if (!step.run(this)) {
                return false;
            }
        }
        return true;
    }

    /** Repeats the step until it succeeds (true) or the time is over (false). */
    public boolean runWithTimeout(long timeoutMs, CommandStep step) throws Exception {
        long begin = SystemClock.uptimeMillis();
        while (true) {
            if (step.run(this)) {
                return true;
            }
            // The step runs at least once even with a zero timeout. The total can pass the limit
            // by one step plus 50 ms.
            if (SystemClock.uptimeMillis() - begin >= timeoutMs) {
                return false;
            }
            SystemClock.sleep(POLL_INTERVAL);
        }
    }

    /** Tries the step up to tries times, intervalMs after each failed try. */
    public boolean runWithRetry(int tries, long intervalMs, CommandStep step) throws Exception {
        // A tries value of 0 or less returns false without sending anything.
        for (int i = 0; i < tries; i++) {
            if (step.run(this)) {
                return true;
            }
            // Also sleeps after the last failed try, so 3 failed tries at 100 ms wait 300 ms in
            // all.
            SystemClock.sleep(intervalMs);
        }
        return false;
    }
}
