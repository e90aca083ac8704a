package unnamed

/**
 * Channel with no capacity limit. A send that finds no receiver is buffered, so an offer never
 * reports full.
 */
internal open class UnlimitedChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?
) : AbstractChannel<E>(onUndeliveredElement) {
    override val isBufferAlwaysEmpty: Boolean get() = true
    override val isBufferEmpty: Boolean get() = true
    override val isBufferAlwaysFull: Boolean get() = false
    override val isBufferFull: Boolean get() = false

    override fun offerInternal(element: E): Any {
        // Loops because sendBuffered can return a result that is neither null nor Closed, and in
        // that case the offer is retried.
        while (true) {
            val result = super.offerInternal(element)
            when {
                result === OFFER_SUCCESS -> return OFFER_SUCCESS
                result === OFFER_FAILED -> {
                    // no receiver took the element, so it is queued instead
                    val sendResult = sendBuffered(element) ?: return OFFER_SUCCESS
                    if (sendResult is Closed<*>) return sendResult
                }
                result is Closed<*> -> return result
                else -> error("Invalid offerInternal result $result")
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun cleanUpOnClose(list: Any?, cause: Closed<*>) {
        var undeliveredElementException: UndeliveredElementException? = null
        if (list != null) {
            if (list !is ArrayList<*>) {
                val send = list as Send
                if (send is AbstractSendChannel.SendBuffered<*>) {
                    undeliveredElementException = onUndeliveredElement?.callUndeliveredElementCatchingException(send.element as E, null)
                } else {
                    send.resumeSendClosed(cause)
                }
            } else {
                // Buffered elements go to onUndeliveredElement, and any other sender is resumed
                // with the close cause. Handler failures are chained into one exception.
                for (i in list.size - 1 downTo 0) {
                    val send = list[i] as Send
                    if (send is AbstractSendChannel.SendBuffered<*>) {
                        undeliveredElementException = onUndeliveredElement?.callUndeliveredElementCatchingException(send.element as E, undeliveredElementException)
                    } else {
                        send.resumeSendClosed(cause)
                    }
                }
            }
        }
        // Thrown only after every pending send has been handled.
        undeliveredElementException?.let { throw it }
    }
}
