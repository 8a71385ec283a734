/*
 * Implements AuthDao on a RoomDatabase by preparing SQLite statements on connections handed out by
 * Room helpers. Writes run through performSuspending as non-read-only transactions, and the count
 * runs read-only with no transaction. The list query goes through createFlow, which watches the
 * AuthEntity table so the query runs again after writes. Each prepared statement is closed once
 * its rows are read.
 */
package com.syvodex.syvodex.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.syvodex.syvodex.data.local.entity.AuthEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

class AuthDao_Impl(
  private val __db: RoomDatabase,
) : AuthDao {
  /**
   * One shared adapter that binds entity fields by position in the column order id, token, type.
   */
  private val __insertAdapterOfAuthEntity: EntityInsertAdapter<AuthEntity> = object :
      EntityInsertAdapter<AuthEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `AuthEntity` (`id`,`token`,`type`) VALUES (?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: AuthEntity) {
      val _tmpId: Int? = entity.id
      // A null id binds SQL NULL, so SQLite generates the key; a non-null id replaces any row
      // holding that id.
      if (_tmpId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpId.toLong())
      }
      statement.bindText(2, entity.token)
      statement.bindText(3, entity.type)
    }
  }

  public override suspend fun insertAuthEntity(authEntity: AuthEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfAuthEntity.insertAndReturnId(_connection, authEntity)
    _result
  }

  public override fun getAllAuthEntities(): Flow<List<AuthEntity>> {
    val _sql: String = "SELECT * FROM AuthEntity"
    return createFlow(__db, false, arrayOf("AuthEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indices are resolved by name once, before stepping, so the loop does not rely on
        // the column order of SELECT *. A missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _result: MutableList<AuthEntity> = mutableListOf()
        while (_stmt.step()) {
          val _tmpId: Int?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            // The stored 64-bit integer is narrowed with toInt, which keeps only its low 32 bits.
            _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          }
          val _tmpToken: String
          _tmpToken = _stmt.getText(_columnIndexOfToken)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          _result.add(AuthEntity(_tmpId, _tmpToken, _tmpType))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM AuthEntity"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns exactly one row, so the fallback to 0 only covers a step that finds
        // none.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAuthEntityById(id: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM AuthEntity WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // An id with no matching row deletes nothing and raises no error.
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    }
  }

  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM AuthEntity"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * No type converters are listed because every column maps to Int or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
