package com.quarania.fingerttest.fragments.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DIARY_DB = "Diary.db";
    /**
     * Raising this makes Android call onUpgrade on existing installs, but onUpgrade acts only on
     * the exact 1 to 2 step, so any other jump changes no tables.
     */
    private static final int VERSION = 2;

    //1.日记本
    public static final String diary = "diary";

    //----------------数据记录相关

    //角色名称
    public static final String name = "name";

    //日记摘要
    public static final String diaryDigest = "diaryDigest";
    //日记内容
    public static final String diaryContent = "diaryContent";
    //出生时间
    public static final String birthDay = "birthDay";
    //入驻时间
    public static final String anchorTime = "anchorTime";
    /**
     * Holds a millisecond timestamp; DbUtil.setDiaryBean sets it from System.currentTimeMillis on
     * every save.
     */
    public static final String lastEditTime = "lastEditTime";


    public static final String todolistid = "todolistid";
    public static final String title = "title";
    public static final String images = "images";
    public static final String type = "type";

    //2.待做 拖延
    //任务列表
    public static final String todolist = "todolist";

    //----------------数据记录相关

    public static final String content = "content";

    public static final String createTime = "createTime";
    public static final String updateTime = "updateTime";
    public static final String expectEndTime = "expectEndTime";
    public static final String endTime = "endTime";
    public static final String progress = "progress";
    public static final String updateCount = "updateCount";
    public static final String endProgress = "endProgress";
    public static final String uniqueId = "uniqueId";

    public static final String alertTime = "alertTime";


    public DbHelper(Context context) {
        super(context, DIARY_DB, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        doCreateTable1(sqLiteDatabase);

        doCreateTable2(sqLiteDatabase);

    }

    private void doCreateTable2(SQLiteDatabase sqLiteDatabase) {
        // The table has no unique constraint besides the autoincrement key, so uniqueness of
        // uniqueId is not enforced by the database.
        sqLiteDatabase.execSQL("CREATE TABLE " + todolist + " (" +
                todolistid + " integer primary key autoincrement, " +
                title + " VARCHAR(64), " +
                content + " NTEXT," +
                images + " NTEXT," +
                createTime + " long," +
                updateTime + " long," +
                alertTime + " long," +
                expectEndTime + " long," +
                endTime + " long," +
                progress + " integer," +
                updateCount + " integer," +
                endProgress + " integer," +
                type + " VARCHAR(16)," +
                uniqueId + " VARCHAR(128)" +
                ")");
    }

    private void doCreateTable1(SQLiteDatabase sqLiteDatabase) {
        // The primary key column is written as a literal, so no constant names it for queries;
        // there is no unique constraint on name, birthDay and anchorTime, so repeated inserts for
        // one day create separate rows.
        sqLiteDatabase.execSQL("CREATE TABLE " + diary + " (" +
                "diaryautoId" + " integer primary key autoincrement, " +
                name + " VARCHAR(16), " +
                diaryDigest + " NTEXT," +
                diaryContent + " NTEXT," +
                birthDay + " long," +
                anchorTime + " long," +
                lastEditTime + " long" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the exact version pair 1 and 2 runs statements.
        if (oldVersion == 1 && newVersion == 2) {
            // Rows that already exist read the default text as their digest; fresh installs built
            // by doCreateTable1 have no default, so there a digest stays null until one is
            // written.
            sqLiteDatabase.execSQL("Alter table " + diary + " add column " + diaryDigest + " NTEXT DEFAULT " + " '" + "暂无摘要" + "'");
            doCreateTable2(sqLiteDatabase);
        }
    }
}
