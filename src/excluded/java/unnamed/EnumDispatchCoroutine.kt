package unnamed

/**
 * Applies each tracking operation in order, passing the operation's index to the owner.
 */
class EnumDispatchCoroutine(
    val states: Array<TrackOp>,
    val owner: MonitorSession,
    val input: DbConnection
) {
    suspend fun run() {
        var i = 0
        for (state in states)
        {
            when (state) {
                TrackOp.NONE -> {

                }
                TrackOp.ENABLE -> {
                    owner.enableTracking(input, i)
                }
                TrackOp.DISABLE -> {
                    owner.disableTracking(input, i)
                }
            }
            // i counts every entry, including NONE, so it matches the position in states: the
            // third entry gets 2.
            i++
        }
    }
}
