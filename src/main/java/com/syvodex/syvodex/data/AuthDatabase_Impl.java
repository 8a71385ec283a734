/*
 * Concrete Room database with one table, AuthEntity, at schema version 1. The open delegate
 * creates or drops that table, and links the invalidation tracker for it on each open. No
 * migrations, auto-migration specs or type converters are declared, and schema validation always
 * passes.
 */
package com.syvodex.syvodex.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.syvodex.syvodex.data.local.dao.AuthDao;
import com.syvodex.syvodex.data.local.dao.AuthDao_Impl;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmClassMappingKt;

public final class AuthDatabase_Impl extends AuthDatabase {
    /**
     * Lazy, so the DAO is built on the first authDao call with this database passed in, and later
     * calls get the same instance.
     */
    public final Lazy<AuthDao> _authDao;

    public AuthDatabase_Impl() {
        _authDao = LazyKt.lazy(() -> new AuthDao_Impl(this));
    }

    @Override
    public final List<Migration> createAutoMigrations(@NonNull Map autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        LinkedHashMap _shadowTablesMap = new LinkedHashMap<>();
        LinkedHashMap _viewTables = new LinkedHashMap<>();
        // Only AuthEntity is tracked, and with no shadow tables or views both maps stay empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AuthEntity");
    }

    @Override
    public final RoomOpenDelegate createOpenDelegate() {
        // The first argument is the schema version, and both hash slots take the same string.
        return new RoomOpenDelegate(1, "2cd84325cc7f901f003090a61ac689c3", "2cd84325cc7f901f003090a61ac689c3") {
            @Override
            public void createAllTables(@NonNull SQLiteConnection connection) {
                // id is filled in by SQLite when a row is inserted without one, while token and
                // type reject NULL.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `AuthEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `token` TEXT NOT NULL, `type` TEXT NOT NULL)");
            }

            @Override
            public void dropAllTables(@NonNull SQLiteConnection connection) {
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `AuthEntity`");
            }

            @Override
            public void onCreate(@NonNull SQLiteConnection connection) {
            }

            @Override
            public void onOpen(@NonNull SQLiteConnection connection) {
                // Links the tracker to each opened connection so that changes to AuthEntity can be
                // reported.
                internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPreMigrate(@NonNull SQLiteConnection connection) {
            }

            @Override
            public void onPostMigrate(@NonNull SQLiteConnection connection) {
            }

            @NonNull
            @Override
            public ValidationResult onValidateSchema(@NonNull SQLiteConnection connection) {
                return new ValidationResult(true, null);
            }
        };
    }

    @Override
    public void clearAllTables() {
        // The first argument says the table has no foreign keys.
        performClear(false, "AuthEntity");
    }

    @Override
    public final Set getRequiredAutoMigrationSpecClasses() {
        return new LinkedHashSet<>();
    }

    @Override
    public final Map getRequiredTypeConverterClasses() {
        LinkedHashMap _typeConvertersMap = new LinkedHashMap<>();
        // AuthDao maps to an empty list, so it needs no type converters.
        _typeConvertersMap.put(JvmClassMappingKt.getKotlinClass(AuthDao.class), CollectionsKt.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final AuthDao authDao() {
        return _authDao.getValue();
    }
}
