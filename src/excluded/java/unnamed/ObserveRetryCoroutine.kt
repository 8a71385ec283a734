package unnamed

/** Collects the item flow for [id] into the view model. */
class ObserveByIdCoroutine(
    private val owner: ConnectionViewModel,
    private val id: Int,
) {

    suspend fun run() {
        // collect suspends while the flow emits; each item goes to collector mode 0.
        owner.itemRepository.observe(id).collect(ConnectionCollector(owner, 0))
    }
}
