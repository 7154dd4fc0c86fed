/*
 * Hands out one shared writable handle to Diary.db, opened through DbHelper with the application
 * context on the first call and reused afterwards.
 */
package com.quarania.fingerttest.fragments.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import mainconfig.MyApp;

public class DbSingleUtil {
    private static String TAG="DbSingleUtil";
    private static SQLiteDatabase database;

    public static SQLiteDatabase getSingle(){
        if (database==null){
            DbHelper dbHelper=new DbHelper(MyApp.getInstance());
            // Opening the writable database runs DbHelper.onCreate or onUpgrade when the file is
            // new or older.
            database=dbHelper.getWritableDatabase();
        }
        Log.i(TAG,"");
        return database;
    }
}
