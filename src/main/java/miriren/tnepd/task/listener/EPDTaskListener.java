package miriren.tnepd.task.listener;

/**
 * Listener for picture-sending runs. It adds percent progress to the signal reports.
 */
public interface EPDTaskListener extends SignalTaskListener {
    /** Overall progress of sending the picture, 0..100. */
    void onNumberProgress(int percent);
}
