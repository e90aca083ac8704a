package unnamed;

import android.nfc.Tag;

import miriren.tnepd.driver.bean.BoardHardwareInfo;
import miriren.tnepd.driver.bean.DeviceInfo;
import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.task.listener.SignalTaskListener;

import java.util.Queue;

/**
 * The signal-only driver of the signal location screen: on a tag it reads the board info and runs
 * the signal loop, reporting each reading until close() or, when DriverParam limits it, until the
 * measuring time is over; then onComplete.
 */
public class EpdDriver extends AbstractTask<SignalTaskListener> {
    private final DeviceInfo device;

    public EpdDriver(BoardHardwareInfo boardHardwareInfo, EPDInfo epdInfo) {
        device = new DeviceInfo(boardHardwareInfo, epdInfo);
    }

    public void setSignalListener(SignalTaskListener listener) {
        this.listener = listener;
    }

    /** Blocks while measuring. */
    public void handleTag(Tag tag) {
        start(tag);
    }

    /** Ends the measuring; may be called from any thread. */
    public void close() {
        stop();
    }

    @Override
    public void buildTasks(TaskContext taskContext, Queue<BaseTask> queue) {
        // blocking stays false, so the loop ends only on stop() or the time limit, never with the
        // signal-too-weak error.
        SignalMeasureTask signalMeasureTask = new SignalMeasureTask();
        signalMeasureTask.setSignalListener(this::notifySignal);
        queue.offer(signalMeasureTask);
    }

    @Override
    public void onTaskStart(BaseTask task) {
        // Board info is read when the run starts and must reach the task before it executes, since
        // measure() reads it on every sample. buildTasks queues only a SignalMeasureTask, so the
        // cast holds.
        device.boardFirmwareInfo = getBoardFirmwareInfo();
        ((SignalMeasureTask) task).setDeviceInfo(device);
    }

    /**
     * The listener may be null or set later; readings without one are dropped.
     */
    private void notifySignal(int signal, int realVolt) {
        if (listener != null) {
            listener.onSignalUpdate(signal, realVolt);
        }
    }
}
