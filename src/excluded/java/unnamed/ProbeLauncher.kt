/*
 * Maps kind to a prober and a request variant, then collects that request through a flow.
 */
package unnamed

suspend fun probeLauncher(providers: ProbeProviders, kind: Int, host: String, port: Int) {
    val supplier = when (kind) {
        0 -> providers.primaryProber
        1 -> providers.secondaryProber
        else -> providers.tertiaryProber
    }
    // each prober has its own request variant
    val requestKind = when (kind) {
        0 -> 2
        1 -> 1
        else -> 0
    }
    // Type 1 makes ArrayFlow run the block on a safe collector.
    ArrayFlow(1, ProbeRequest(supplier, host, port, null, requestKind))
        .collect(ProbeSupplier(providers, kind))
}
