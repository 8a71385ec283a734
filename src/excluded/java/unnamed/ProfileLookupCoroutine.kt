package unnamed

/** Collects the flow for [name] from one of the view model's repositories, chosen by [mode]. */
class ProfileLookupCoroutine(
    private val owner: ConnectionViewModel,
    private val name: String,
    private val mode: Int,
) {

    suspend fun run() {
        // Mode 0 searches and reports through collector 1; any other mode loads details through
        // collector 4.
        when (mode) {
            0 -> owner.searchRepository.search(name).collect(ConnectionCollector(owner, 1))
            else -> owner.detailRepository.load(name).collect(ConnectionCollector(owner, 4))
        }
    }
}
