/*
 * Declares the Room database "RDC" that supplies the deposit store, history and command-queue
 * DAOs, and hands out one shared instance built on first request with double-checked locking on a
 * volatile field. Schema changes without a migration drop and rebuild the tables. clearInstance
 * only forgets the reference, so the next getInstance builds a new database object.
 */
package com.alvetec.rdcframework.model;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import data.CommandQueue;
import app.deposit.DepositHistoryDao;
import app.deposit.DepositStore;

/**
 * Root database for framework
 *
 */
public abstract class RDCDatabase extends RoomDatabase {
    //region Database Manager Access
    abstract public DepositStore depositStore();
    abstract public DepositHistoryDao historyDao();
    abstract public CommandQueue commandQueue();
    //endregion

    //region Manage Instance
    public static volatile RDCDatabase instance = null;

    public static RDCDatabase getInstance(Context context) {
        if( instance == null ) {
            synchronized( RDCDatabase.class ) {
                if( instance == null ) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), RDCDatabase.class, "RDC")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }

        return instance;
    }

    public static void clearInstance() {
        synchronized( RDCDatabase.class ) {
            instance = null;
        }
    }
    //endregion
}
