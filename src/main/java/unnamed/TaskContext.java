package unnamed;

/**
 * What the tasks of one run share: the card's channel and the stop flag.
 */
public class TaskContext {
    /**
     * Volatile so a stop set from one thread is seen by the task reading it on another.
     */
    public volatile boolean stopped;
    public TagConnection connection;
}
