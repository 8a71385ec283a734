package com.syvodex.syvodex.data;

import unnamed.AuthDao;
import unnamed.RoomDatabase;

/**
 * Abstract database whose only accessor is authDao(); AuthDatabase_Impl supplies it.
 */
public abstract class AuthDatabase extends RoomDatabase {

    public abstract AuthDao authDao();
}
