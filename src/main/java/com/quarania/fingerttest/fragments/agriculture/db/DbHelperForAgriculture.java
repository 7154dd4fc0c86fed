/*
 * Creates the agriculture SQLite database through SQLiteOpenHelper and exposes its table and
 * column names as static strings. DbUtilForAgriculture uses these names in its queries and
 * ContentValues. onCreate builds five tables in turn: save records, farm plots, actions, chats and
 * messages. The records table and the farms table share the unique record id column, which links
 * each plot to the save that owns it.
 */
package com.quarania.fingerttest.fragments.agriculture.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelperForAgriculture extends SQLiteOpenHelper {

    /**
     * File name in the app's database directory; a different name opens a separate, empty
     * database.
     */
    private static final String Agriculture_DB = "Agriculture.db";
    public static final String agricultureRecords = "agricultureRecords";


    /**
     * The Java name differs from the stored column name anchorTime, so queries must go through
     * this constant to sort records by creation time.
     */
    public static final String recrodCreateTime = "anchorTime";
    public static final String agricultureRecordId = "agricultureRecordId";
    /**
     * Present in both agricultureRecords and farms; a plot belongs to the save whose string id it
     * holds, not to that save's integer key.
     */
    public static final String agricultureRecordUniqueId = "agricultureRecordUniqueId";
    public static String uniqueRecordId = "uniqueRecordId";


    /**
     * Set to 1 for a usable save; getValidRecord selects only records with this value, and the
     * farms table declares the same column.
     */
    public static final String agriCultureRecordValid = "agriCultureRecordValid";
    public static final String chats = "chats";
    public static final String chatId = "chatId";
    public static final String chatName = "chatName";
    public static final String chatBeanType = "chatBeanType";
    public static final String chatUniqueId = "chatUniqueId";
    public static final String chatLastAvatar = "chatLastAvatar";
    public static final String chatLastMessage = "chatLastMessage";

    public static final String chatCreateTime = "chatCreateTime";
    public static final String chatUpdateTime = "chatUpdateTime";


    public static final String todolist = "todolist";
    public static final String todolistid = "todolistid";
    public static final String title = "title";
    public static final String roleName = "name";
    public static final String roleDesc = "roleDesc";
    public static final String roleStatus = "roleStatus";
    public static final String sex = "sex";
    public static final String birthDay = "birthDay";
    public static final String avatarPath = "avatarPath";
    public static final String uniqueId = "uniqueId";
    public static final String type = "type";
    public static final String progress = "progress";
    public static final String endProgress = "endProgress";
    public static final String createTime = "createTime";
    public static final String updateTime = "updateTime";
    public static final String updateCount = "updateCount";
    public static final String lastModifiedTime = "lastModifiedTime";
    public static final String endTime = "endTime";
    public static final String expectEndTime = "expectEndTime";


    public static final String actions = "actions";
    public static final String actionId = "actionId";
    public static final String actionName = "actionName";
    public static final String actionLeft = "actionLeft";
    public static final String actionRight1 = "actionRight1";
    public static final String actionRight2 = "actionRight2";
    public static final String actionRight3 = "actionRight3";
    public static final String actionType = "actionType";


    public static final String images = "images";
    public static final String imagePath = "imagePath";


    public static final String messages = "messages";
    public static final String messageId = "messageId";
    public static final String content = "chatName";

    public static final String messageTime = "messageTime";





    /**
     * Farm plot table and its columns; FarmCode is stored under the name agricultureFarmCode, and
     * the starting plot of each save gets code 1.
     */
    public static final String farms = "farms";
    public static final String farmId = "farmId";
    public static String farmCropDesc = "farmCropDesc";
    public static final String FarmCode="agricultureFarmCode";
    public static String farmCropType = "farmCropType";
    public static String farmType = "farmType";


    public static String farmValue1 = "farmValue1";
    public static String farmValue2 = "farmValue2";
    public static String farmHaveCrop = "farmHaveCrop";
    public static String farmCropStartTime = "farmCropStartTime";


    public static final String alertTime = "alertTime";



    /**
     * Names the file and version only; the database is opened or created on the first
     * getWritableDatabase call, which runs onCreate when the file is new.
     */
    public DbHelperForAgriculture(Context context) {
        super(context, Agriculture_DB, null, VERSION);
    }

    /**
     * onUpgrade is empty, so a higher version opens older files without changing their tables, and
     * edits to the CREATE statements below reach only newly created files.
     */
    private static final int VERSION = 1;

    /**
     * Runs once, when the database file is first created; SQLiteOpenHelper wraps it in a
     * transaction, so if one builder fails, none of the five tables is kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        doCreateTable0(db);
        doCreateTable1(db);
        doCreateTable2(db);
        doCreateTable3(db);
        doCreateTable4(db);



    }

    /**
     * Each message row refers to its chat by chatId and chatUniqueId and to a save by
     * agricultureRecordId; text columns are declared NTEXT, which SQLite treats with text
     * affinity.
     */
    private void doCreateTable4(SQLiteDatabase db) {
        StringBuilder stringBuilderForMessage = new StringBuilder();
        stringBuilderForMessage.append("CREATE TABLE " + messages + " (" +
                messageId + " integer primary key autoincrement, "
                +content+" NTEXT,"
                +chatBeanType+" integer,"
                +imagePath+" NTEXT,"

                +chatId+" integer,"
                +chatUniqueId+" VARCHAR(128),"



                +agricultureRecordId+" integer,"
                +messageTime +" long )");

        db.execSQL(stringBuilderForMessage.toString());

    }

    /**
     * The chat row keeps its own last avatar and last message text, separate from the messages
     * table, with creation and update times as long values.
     */
    private void doCreateTable3(SQLiteDatabase db) {
        StringBuilder stringBuilderForChat = new StringBuilder();
        stringBuilderForChat.append("CREATE TABLE " + chats + " (" +
                chatId + " integer primary key autoincrement, "
                +chatName+" VARCHAR(64), "
                +chatUniqueId+" VARCHAR(128),"
                +chatLastAvatar+" NTEXT,"
                +chatLastMessage+" NTEXT,"
                +chatCreateTime+" long,"
                +chatUpdateTime +" long )");

        db.execSQL(stringBuilderForChat.toString());

    }

    /**
     * Actions table: a name, one left text, three right texts and an integer type per action.
     */
    private void doCreateTable2(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE " + actions + " (" +
                actionId + " integer primary key autoincrement, "+
                actionName+" VARCHAR(64), "

                +actionLeft+" NTEXT,"
                +actionRight1+" NTEXT,"
                +actionRight2+" NTEXT,"
                +actionRight3+" NTEXT,"

                +actionType +" integer )");

        db.execSQL(stringBuilder.toString());

    }



    /**
     * Columns left out of an insert, such as crop type, crop description and the two values, stay
     * NULL until updateFarmLandStatus writes them; SQLite does not enforce the VARCHAR lengths.
     */
    private void doCreateTable1(SQLiteDatabase db) {

        StringBuilder stringBuilderForFarmltask = new StringBuilder();
        stringBuilderForFarmltask.append("CREATE TABLE " + farms + " (" +
                farmId + " integer primary key autoincrement, " +

                agricultureRecordUniqueId + " VARCHAR(128) ," +
                farmCropDesc + " VARCHAR(128) ," +
                agriCultureRecordValid + " integer," +
                FarmCode + " integer," +


                farmCropType + " integer," +
                farmValue1 + " integer," +
                farmValue2 + " integer," +
                farmHaveCrop + " integer," +
                farmCropStartTime + " long," +
                farmType + " integer )");

        db.execSQL(stringBuilderForFarmltask.toString());

    }

    /**
     * Save records table: an autoincrement key, the unique string id, the validity flag and the
     * creation time in the anchorTime column.
     */
    private void doCreateTable0(SQLiteDatabase db) {

        StringBuilder stringBuilderForFarms = new StringBuilder();
        stringBuilderForFarms.append("CREATE TABLE " + agricultureRecords + " (" +
                agricultureRecordId + " integer primary key autoincrement, " +
                agricultureRecordUniqueId + " VARCHAR(128) ," +
                agriCultureRecordValid + " integer," +
                recrodCreateTime + " long )");

        db.execSQL(stringBuilderForFarms.toString());

    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
