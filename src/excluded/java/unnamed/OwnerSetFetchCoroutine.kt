/*
 * Fetches a set of changes from MonitorSession. Mode 0 passes a TransactionScope straight to
 * collectChanges. Other modes take a DbConnection, open an IMMEDIATE transaction and run this
 * class again in mode 0 inside it.
 */
package unnamed

import android.database.SQLException

class OwnerSetFetchCoroutine(
    private val owner: MonitorSession,
    private val mode: Int,
) {

    suspend operator fun invoke(key: Any?): Any? {
        return when (mode) {
            0 -> owner.collectChanges(key as TransactionScope)
            else -> fetchWithConnection(key as DbConnection)
        }
    }

    // Returns an empty set when a transaction is already open or the immediate transaction fails.
    private suspend fun fetchWithConnection(connection: DbConnection): Set<*> {
        // Returning early when a transaction is already open avoids nesting the immediate
        // transaction inside it.
        val locked = connection.inTransaction()
        if (locked) {
            return emptySet<Any>()
        }
        return try {
            connection.withTransaction(
                TransactionType.IMMEDIATE,
            ) { scope -> OwnerSetFetchCoroutine(owner, 0)(scope) } as Set<*>
        } catch (e: SQLException) {
            emptySet<Any>()
        }
    }
}
