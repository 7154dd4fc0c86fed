/*
 * Keeps its own static handle to ChatGenerator.db, opened once through DbHelperForChatGenerator
 * and then reused, independent of DbSingleUtil's handle to Diary.db.
 */
package com.quarania.fingerttest.fragments.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import mainconfig.MyApp;

public class DbSingleUtilForChatGenerator {
    private static String TAG="DbSingleUtil";
    private static SQLiteDatabase database;

    public static SQLiteDatabase getSingle(){
        if (database==null){
            DbHelperForChatGenerator dbHelper=new DbHelperForChatGenerator(MyApp.getInstance());
            database=dbHelper.getWritableDatabase();
        }
        Log.i(TAG,"");
        return database;
    }
}
