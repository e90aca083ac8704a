package unnamed

/**
 * A slim class which encapsulates task mode.
 */
internal class FixedTaskContext(override val taskMode: Int) : TaskContext2 {
    /**
     * Nothing to free, since only a fixed mode is held.
     */
    override fun release() { }
}
