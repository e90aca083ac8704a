package unnamed;

/**
 * One exchange with the card; BaseTask runs steps once, with retries or until a timeout.
 */
public interface CommandStep {
    /** Sends the step through the task's channel; true when the card answered as wanted. */
    boolean run(BaseTask task) throws Exception;
}
