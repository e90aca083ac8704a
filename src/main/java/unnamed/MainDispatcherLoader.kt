package unnamed

/**
 * Always true, so createMissingDispatcher returns a placeholder instead of throwing.
 */
private val ASSERTIONS_ENABLED = true

fun MainDispatcher.isMissing(): Boolean = (immediate is MissingMainDispatcher)

// Returns a placeholder dispatcher that carries the cause; when placeholders are off, the cause is thrown instead.
fun createMissingDispatcher(cause: Throwable? = null, errorHint: String? = null) =
    if (ASSERTIONS_ENABLED) MissingMainDispatcher(cause, errorHint) else {
        if (cause != null) throw cause
        missingMainDispatcher()
    }

/**
 * Return type Nothing: every call throws.
 */
fun missingMainDispatcher(): Nothing {
    throw IllegalStateException(
        "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' " +
                "and ensure it has the same version as 'kotlinx-coroutines-core'"
    )
}

/**
 * Internal mechanism that tries to create a dispatcher and falls back to missing dispatcher
 * in a case of exception.
 */
fun DispatcherFactory.tryCreateDispatcher(
    factories: List<DispatcherFactory>
): MainDispatcher = try {
    // Any Throwable, including Errors, becomes a placeholder dispatcher carrying the cause and
    // hint.
    createDispatcher(factories)
} catch (e: Throwable) {
    createMissingDispatcher(e, hintOnError())
}
