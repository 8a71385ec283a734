package com.syvodex.syvodex.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.AuthDao;
import unnamed.DaoProvider;
import unnamed.EmptyList;
import unnamed.InvalidationTracker;
import unnamed.KotlinReflection;
import unnamed.OpenHelper;
import unnamed.OpenHelperImpl;
import unnamed.SyncLazy;

public final class AuthDatabase_Impl extends AuthDatabase {
    public final SyncLazy _authDao;

    /**
     * The DAO is wrapped in _authDao, and authDao() always reads it from there instead of building
     * a new one per call.
     */
    public AuthDatabase_Impl() {
        DaoProvider provider = new DaoProvider(0, this);
        _authDao = new SyncLazy(provider);
    }

    @Override
    public final List createAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        // No auto-migrations are declared, so the list is always empty.
        return new ArrayList<>();
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        LinkedHashMap _shadowTablesMap = new LinkedHashMap<>();
        LinkedHashMap _viewTables = new LinkedHashMap<>();
        // Only the AuthEntity table is tracked. No shadow tables or views exist, so both maps stay
        // empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AuthEntity");
    }

    @Override
    public final OpenHelper createOpenDelegate() {
        return new OpenHelperImpl(this);
    }

    @Override
    public final Set getRequiredAutoMigrationSpecClasses() {
        return new LinkedHashSet<>();
    }

    @Override
    public final LinkedHashMap getRequiredTypeConverterClasses() {
        LinkedHashMap _typeConvertersMap = new LinkedHashMap<>();
        // AuthDao is registered with an empty list of required type converters.
        _typeConvertersMap.put(KotlinReflection.getKotlinClass(AuthDao.class), EmptyList.INSTANCE);
        return _typeConvertersMap;
    }

    @Override
    public final AuthDao authDao() {
        return (AuthDao) _authDao.getValue();
    }
}
