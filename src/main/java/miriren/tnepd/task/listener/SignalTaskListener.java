package miriren.tnepd.task.listener;

/**
 * Adds the card's field score and measured voltage to the task callbacks.
 */
public interface SignalTaskListener extends TaskListener {
    /** signal: 0..100 score of the card's field; realVolt: the voltage the card measured (mV). */
    void onSignalUpdate(int signal, int realVolt);
}
