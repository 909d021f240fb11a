package unnamed

/**
 * Not a fun interface, so Kotlin callers must pass an object expression.
 */
interface PlayListAdapterOnClick {
    fun trackOnClick(item: Int)
}
