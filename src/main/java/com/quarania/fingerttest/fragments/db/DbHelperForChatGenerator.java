/*
 * Defines the schema for a separate ChatGenerator.db file with four tables: roles, actions, chats
 * and messages. onCreate builds all four on first open, and callers get the database through
 * DbSingleUtilForChatGenerator. Messages point to their chat and role by storing chatId,
 * chatUniqueId and roleId as plain columns, with no foreign key constraints. Several constants
 * resolve to column names that differ from the constant name, so raw SQL must use the constants
 * rather than guess the names.
 */
package com.quarania.fingerttest.fragments.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelperForChatGenerator extends SQLiteOpenHelper {
    private static final String DIARY_DB = "ChatGenerator.db";
    /**
     * onUpgrade is empty, so raising this version leaves every existing table unchanged on
     * installed copies.
     */
    private static final int VERSION = 1;

    //1.角色库
    public static final String roles = "roles";
    /**
     * Primary key of roles and also copied into messages so a message can be matched to its role.
     */
    public static final String roleId = "roleId";
    /**
     * The stored column is "name", not "roleName".
     */
    public static final String roleName = "name";//名称
    public static final String avatarPath = "avatarPath";//头像的存储路径
    public static final String roleDesc = "roleDesc";//描述
    public static final String sex = "sex";//性别
    public static final String roleStatus = "roleStatus";//角色状态：正常or不可用
    /**
     * The stored column is "anchorTime", not "roleCreateTime".
     */
    public static final String roleCreateTime = "anchorTime";//创建时间
    public static final String lastModifiedTime = "lastModifiedTime";

    //2.动作库
    public static final String actions = "actions";
    public static final String actionId = "actionId";
    public static final String actionName = "actionName";//名称
    public static final String actionLeft = "actionLeft";//左侧文本
    public static final String actionRight1 = "actionRight1";//右侧1
    public static final String actionRight2 = "actionRight2";//右侧2
    public static final String actionRight3 = "actionRight3";//右侧3
    public static final String actionType = "actionType";//动作类型


    //3.会话
    public static final String chats = "chats";
    /**
     * Primary key of chats, also stored in each messages row to group messages by chat.
     */
    public static final String chatId = "chatId";
    public static final String chatName = "chatName";//会话的名字
    /**
     * A VARCHAR(128) column in both chats and messages.
     */
    public static final String chatUniqueId = "chatUniqueId";//会话的id信息，组合生成
    public static final String chatLastAvatar = "chatLastAvatar";//会话的头像，暂时只取最后一个角色的头像
    public static final String chatLastMessage = "chatLastMessage";//会话的最新消息
    public static final String chatCreateTime = "chatCreateTime";
    public static final String chatUpdateTime = "chatUpdateTime";

    //4.聊天记录
    public static final String messages = "messages";

    public static final String messageId = "messageId";
    /**
     * Resolves to the same string as chatName, so message text is stored in the messages column
     * named "chatName".
     */
    public static final String content = "chatName";//聊天内容
    /**
     * Stored as an integer column in messages.
     */
    public static final String chatBeanType = "chatBeanType";//其他人的左，自己的右
    /**
     * Stored as NTEXT and left empty for messages without an image.
     */
    public static final String imagePath = "imagePath";//非图片的时候为空
    public static final String messageTime = "messageTime";//消息发送时间


    //----------------数据记录相关

    public static final String todolist = "todolist";
    public static final String todolistid = "todolistid";
    public static final String title = "title";
    public static final String images = "images";
    public static final String type = "type";
    public static final String birthDay = "birthDay";

    public static final String createTime = "createTime";
    public static final String updateTime = "updateTime";
    public static final String expectEndTime = "expectEndTime";
    public static final String endTime = "endTime";
    public static final String progress = "progress";
    public static final String updateCount = "updateCount";
    public static final String endProgress = "endProgress";
    public static final String uniqueId = "uniqueId";

    public static final String alertTime = "alertTime";


    public DbHelperForChatGenerator(Context context) {
        super(context, DIARY_DB, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // None of the tables declare references to another, so this creation order is not required
        // by SQLite.
        doCreateTable1(sqLiteDatabase);

        doCreateTable2(sqLiteDatabase);

        doCreateTable3(sqLiteDatabase);
        doCreateTable4(sqLiteDatabase);

    }

    private void doCreateTable4(SQLiteDatabase sqLiteDatabase) {
        // With no foreign keys, deleting a chat or role leaves its messages rows in place.
        sqLiteDatabase.execSQL("CREATE TABLE " + messages + " (" +
                messageId + " integer primary key autoincrement, " +
                chatName + " NTEXT," +
                chatBeanType + " integer," +
                imagePath + " NTEXT," +
                chatId + " integer," +
                chatUniqueId + " VARCHAR(128)," +
                roleId + " integer," +
                messageTime + " long " +
                ")");
    }

    private void doCreateTable3(SQLiteDatabase sqLiteDatabase) {
        // The chat name here is VARCHAR(64), while messages reuses the same column name as NTEXT
        // for message text.
        sqLiteDatabase.execSQL("CREATE TABLE " + chats + " (" +
                chatId + " integer primary key autoincrement, " +
                chatName + " VARCHAR(64), " +
                chatUniqueId + " VARCHAR(128)," +
                chatLastAvatar + " NTEXT," +
                chatLastMessage + " NTEXT," +
                chatCreateTime + " long," +
                chatUpdateTime + " long " +
                ")");
    }

    private void doCreateTable2(SQLiteDatabase sqLiteDatabase) {
        // actionType is an integer column with no default, so it is null when an insert omits it.
        sqLiteDatabase.execSQL("CREATE TABLE " + actions + " (" +
                actionId + " integer primary key autoincrement, " +
                actionName + " VARCHAR(64), " +
                actionLeft + " NTEXT," +
                actionRight1 + " NTEXT," +
                actionRight2 + " NTEXT," +
                actionRight3 + " NTEXT," +
                actionType + " integer " +
                ")");
    }

    private void doCreateTable1(SQLiteDatabase sqLiteDatabase) {
        // sex and roleStatus are stored as integers; the two time columns are declared "long".
        sqLiteDatabase.execSQL("CREATE TABLE " + roles + " (" +
                roleId + " integer primary key autoincrement, " +
                roleName + " VARCHAR(64), " +
                avatarPath + " NTEXT," +
                roleDesc + " NTEXT," +
                sex + " integer," +
                roleStatus + " integer," +
                roleCreateTime + " long," +
                lastModifiedTime + " long " +
                ")");
    }

    /**
     * Left empty, so only version 1 exists for this file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }


}
