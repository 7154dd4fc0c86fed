/*
 * Opens one writable connection to the agriculture database on first use, using the application
 * object from MyApp as the context. It keeps that connection in a static field for the process; no
 * call in this class closes it, and every DbUtilForAgriculture method goes through getSingle.
 */
package com.quarania.fingerttest.fragments.agriculture.db;

import android.database.sqlite.SQLiteDatabase;

import mainconfig.MyApp;

public class DbSingleUtilForAgricultrue {

    private static String TAG = "DbSingleUtil";

    private static SQLiteDatabase database = null;


    public static SQLiteDatabase getSingle() {
        if (database == null) {

            database = new DbHelperForAgriculture(MyApp.getInstance()).getWritableDatabase();
        }
        return database;
    }


}
