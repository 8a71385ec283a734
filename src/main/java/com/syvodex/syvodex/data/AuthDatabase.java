/*
 * Abstract Room database whose only accessor hands out an AuthDao; AuthDatabase_Impl supplies the
 * body.
 */
package com.syvodex.syvodex.data;

import androidx.room.RoomDatabase;

import com.syvodex.syvodex.data.local.dao.AuthDao;

public abstract class AuthDatabase extends RoomDatabase {

    public abstract AuthDao authDao();
}
