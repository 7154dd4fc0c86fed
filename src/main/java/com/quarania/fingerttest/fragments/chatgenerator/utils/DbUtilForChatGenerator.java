/*
 * Static helpers over the shared SQLiteDatabase from DbSingleUtilForChatGenerator.getSingle(),
 * covering the roles, actions, chats and messages tables. Readers walk a cursor, turn each row
 * into a bean and return the beans as a MultiItemEntity list for adapters. Writers build
 * ContentValues and choose insert, update or delete from the bean's editType. Saving a new chat
 * takes three steps: insert the chat row, read it back by a generated unique id to learn its
 * chatId, then insert each message under that id. Roles are hidden through roleStatus, while chats
 * are deleted together with their messages.
 */
package com.quarania.fingerttest.fragments.chatgenerator.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBeanType;
import com.quarania.fingerttest.fragments.chatgenerator.chatlist.ChatBigBean;
import com.quarania.fingerttest.fragments.chatgenerator.customaction.CustomAction;
import com.quarania.fingerttest.fragments.db.DbSingleUtilForChatGenerator;
import com.quarania.fingerttest.fragments.todolist.MD5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DbUtilForChatGenerator {
    /**
     * Writes a role's name, sex, avatar path and description. An ADD bean is inserted as a new
     * row. Any other editType updates the row whose roleId matches the bean. Both paths stamp the
     * timestamps and set roleStatus, so an updated role is also visible in getAllRoles.
     */
    public static void doAddRole(ActorBean bean) {

        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        ContentValues values = new ContentValues();
        values.put("name", bean.name);
        values.put("sex", bean.sex);
        values.put("avatarPath", bean.filePath);
        // One reading of the clock fills both timestamp columns, so a new row has anchorTime equal
        // to lastModifiedTime.
        long createTime = System.currentTimeMillis();
        values.put("anchorTime", createTime);
        values.put("lastModifiedTime", createTime);
        values.put("roleDesc", bean.roleDesc);
        // getAllRoles returns only rows with roleStatus 1, and deleteOneRole sets it to 0.
        values.put("roleStatus", 1);
        if (bean.editType == ActorBean.EditType.ADD){
            singleDB.insert("roles", null, values);
        }else {
            // Selection arguments must be strings, so the int roleId is concatenated onto an empty
            // string. If no row matches, nothing is written.
            singleDB.update("roles",values,"roleId=? ",new String[]{""+bean.roleId});
        }
    }

    /**
     * Returns every message row of bean.chatId as a ChatBean, ordered by messageTime from oldest
     * to newest. For example, stored times 100 and 50 come back as 50 then 100. Only bean.chatId
     * is read, so the chat must already be saved.
     */
    public static List<MultiItemEntity> getAllMessageOfOneBigChat(ChatBigBean bean) {
        List<MultiItemEntity> resultList = new ArrayList<>();
        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        Cursor cursor = singleDB.rawQuery("select * from messages where chatId =" + bean.chatId + " order by messageTime asc", null);
        try {
            // With an empty cursor this block is skipped and the empty list is returned.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ChatBean firstOne = new ChatBean();
                firstOne.messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));

                String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
                firstOne.imagePath = imagePath;
                String chatName = cursor.getString(cursor.getColumnIndex("chatName"));
                firstOne.content = chatName;

                // The stored integer is the getItemType() value written by doAddOneMessageBean,
                // and IntToType maps it back to the enum.
                int chatBeanTypeNumber = cursor.getInt(cursor.getColumnIndex("chatBeanType"));
                firstOne.chatBeanType = ChatBean.IntToType(chatBeanTypeNumber);

                firstOne.messageId = cursor.getInt(cursor.getColumnIndex("messageId"));

                resultList.add(firstOne);
                while (cursor.moveToNext()) {
                    ChatBean oneChat = new ChatBean();
                    oneChat.messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
                    int roleId = cursor.getInt(cursor.getColumnIndex("roleId"));
                    oneChat.roleId = roleId;
                    String chatName1 = cursor.getString(cursor.getColumnIndex("chatName"));
                    oneChat.content = chatName1;
                    String imagePath1 = cursor.getString(cursor.getColumnIndex("imagePath"));
                    oneChat.imagePath = imagePath1;
                    int chatBeanTypeNumber1 = cursor.getInt(cursor.getColumnIndex("chatBeanType"));
                    oneChat.chatBeanType = ChatBean.IntToType(chatBeanTypeNumber1);

                    oneChat.messageId = cursor.getInt(cursor.getColumnIndex("messageId"));
                    resultList.add(oneChat);
                }
            }
        } catch (Exception e) {
            // Any exception while reading is printed, and the beans built so far are still
            // returned.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            cursor.close();
        }
        return resultList;
    }

    /**
     * Lists only active roles (roleStatus 1), most recently modified first. Because doAddRole
     * writes the current time into lastModifiedTime on every update, an edited role moves to the
     * top of the list.
     */
    public static List<MultiItemEntity> getAllRoles() {
        List<MultiItemEntity> resultList = new ArrayList<>();
        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        Cursor cursor = singleDB.rawQuery("select * from roles where roleStatus =1 order by lastModifiedTime desc", null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ActorBean firstOne = new ActorBean();
                int roleId = cursor.getInt(cursor.getColumnIndex("roleId"));
                firstOne.roleId = roleId;
                long anchorTime = cursor.getLong(cursor.getColumnIndex("anchorTime"));
                firstOne.roleCreateTime = anchorTime;
                long lastModifiedTime = cursor.getLong(cursor.getColumnIndex("lastModifiedTime"));
                firstOne.lastModifiedTime = lastModifiedTime;

                String name = cursor.getString(cursor.getColumnIndex("name"));
                firstOne.name = name;
                int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                firstOne.sex = sex;
                String avatarPath = cursor.getString(cursor.getColumnIndex("avatarPath"));
                firstOne.filePath = avatarPath;
                String roleDesc = cursor.getString(cursor.getColumnIndex("roleDesc"));
                firstOne.roleDesc = roleDesc;

                resultList.add(firstOne);
                while (cursor.moveToNext()) {
                    ActorBean oneChat = new ActorBean();
                    int roleId1 = cursor.getInt(cursor.getColumnIndex("roleId"));
                    oneChat.roleId = roleId1;
                    long anchorTime1 = cursor.getLong(cursor.getColumnIndex("anchorTime"));
                    oneChat.roleCreateTime = anchorTime1;
                    long lastModifiedTime1 = cursor.getLong(cursor.getColumnIndex("lastModifiedTime"));
                    oneChat.lastModifiedTime = lastModifiedTime1;
                    String name1 = cursor.getString(cursor.getColumnIndex("name"));
                    oneChat.name = name1;
                    int sex1 = cursor.getInt(cursor.getColumnIndex("sex"));
                    oneChat.sex = sex1;
                    String avatarPath1 = cursor.getString(cursor.getColumnIndex("avatarPath"));
                    oneChat.filePath = avatarPath1;
                    String roleDesc1 = cursor.getString(cursor.getColumnIndex("roleDesc"));
                    oneChat.roleDesc = roleDesc1;

                    resultList.add(oneChat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return resultList;
    }

    /**
     * Forces UPDATE on the caller's bean so that doAddRole takes the update branch keyed by
     * bean.roleId. The bean keeps that editType after the call.
     */
    public static void doUpdateRole(ActorBean bean) {
        bean.editType = ActorBean.EditType.UPDATE;
        doAddRole(bean);
    }

    /**
     * Looks up one role by id, passed as a bound argument. There is no roleStatus filter, so
     * hidden roles are still found. When no row matches, a fresh ActorBean with default fields is
     * returned instead of null.
     */
    public static ActorBean getRole(String roleId) {
        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        Cursor cursor = singleDB.rawQuery("select * from roles where roleId = ?", new String[]{roleId});
        ActorBean oneChat = new ActorBean();
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int roleId1 = cursor.getInt(cursor.getColumnIndex("roleId"));
                oneChat.roleId = roleId1;
                long anchorTime1 = cursor.getLong(cursor.getColumnIndex("anchorTime"));
                oneChat.roleCreateTime = anchorTime1;
                long lastModifiedTime1 = cursor.getLong(cursor.getColumnIndex("lastModifiedTime"));
                oneChat.lastModifiedTime = lastModifiedTime1;
                String name1 = cursor.getString(cursor.getColumnIndex("name"));
                oneChat.name = name1;
                int sex1 = cursor.getInt(cursor.getColumnIndex("sex"));
                oneChat.sex = sex1;
                String avatarPath1 = cursor.getString(cursor.getColumnIndex("avatarPath"));
                oneChat.filePath = avatarPath1;
                String roleDesc1 = cursor.getString(cursor.getColumnIndex("roleDesc"));
                oneChat.roleDesc = roleDesc1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return oneChat;
    }

    /**
     * Writes a custom action. The ActorBean.EditType on the bean picks insert, update by actionId,
     * or delete by actionId. Any other editType writes nothing. The bean field actionLeft1 is
     * stored in the column named actionLeft.
     */
    public static void doAddAction(CustomAction bean) {
        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        ContentValues values = new ContentValues();
        values.put("actionName", bean.name);
        values.put("actionLeft", bean.actionLeft1);
        values.put("actionRight1", bean.actionRight1);
        values.put("actionRight2", bean.actionRight2);
        values.put("actionRight3", bean.actionRight3);
        values.put("actionType", bean.actionType);
        if (bean.editType == ActorBean.EditType.ADD){
            singleDB.insert("actions", null, values);
        }else if (bean.editType == ActorBean.EditType.UPDATE){
            singleDB.update("actions",values,"actionId=? ",new String[]{""+bean.actionId});
        }else if (bean.editType == ActorBean.EditType.DELETE){
            // Delete needs only actionId; the ContentValues built above go unused on this path.
            singleDB.delete("actions","actionId=? ",new String[]{""+bean.actionId});
        }
    }

    /**
     * Returns every action row as a CustomAction, highest actionId first, and reads actionLeft
     * back into actionLeft1.
     */
    public static List<MultiItemEntity> getAllActions() {
        List<MultiItemEntity> resultList = new ArrayList<>();
        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        Cursor cursor = singleDB.rawQuery("select * from actions order by actionId desc", null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                CustomAction firstOne = new CustomAction();
                int actionId = cursor.getInt(cursor.getColumnIndex("actionId"));
                firstOne.actionId = actionId;
                String actionName = cursor.getString(cursor.getColumnIndex("actionName"));
                firstOne.name = actionName;
                String actionLeft = cursor.getString(cursor.getColumnIndex("actionLeft"));
                firstOne.actionLeft1 = actionLeft;
                String actionRight1 = cursor.getString(cursor.getColumnIndex("actionRight1"));
                firstOne.actionRight1 = actionRight1;
                String actionRight2 = cursor.getString(cursor.getColumnIndex("actionRight2"));
                firstOne.actionRight2 = actionRight2;
                String actionRight3 = cursor.getString(cursor.getColumnIndex("actionRight3"));
                firstOne.actionRight3 = actionRight3;
                int actionType = cursor.getInt(cursor.getColumnIndex("actionType"));
                firstOne.actionType = actionType;

                resultList.add(firstOne);
                while (cursor.moveToNext()) {
                    CustomAction oneChat = new CustomAction();
                    int actionId1 = cursor.getInt(cursor.getColumnIndex("actionId"));
                     oneChat.actionId = actionId1;
                    String actionName1 = cursor.getString(cursor.getColumnIndex("actionName"));
                    oneChat.name = actionName1;
                    String actionLeft1 = cursor.getString(cursor.getColumnIndex("actionLeft"));
                    oneChat.actionLeft1 = actionLeft1;
                    String actionRight11 = cursor.getString(cursor.getColumnIndex("actionRight1"));
                    oneChat.actionRight1 = actionRight11;
                    String actionRight21 = cursor.getString(cursor.getColumnIndex("actionRight2"));
                    oneChat.actionRight2 = actionRight21;
                    String actionRight31 = cursor.getString(cursor.getColumnIndex("actionRight3"));
                    oneChat.actionRight3 = actionRight31;
                    int actionType1 = cursor.getInt(cursor.getColumnIndex("actionType"));
                    oneChat.actionType = actionType1;
                    resultList.add(oneChat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return resultList;
    }

    /**
     * Builds one messages row from a ChatBean and attaches it to chatBigBean's chatId and
     * chatUniqueId. Only the ADD value leads to an insert, and both callers in this class pass
     * ADD.
     */
    private static void doAddOneMessageBean(ChatBigBean chatBigBean, ChatBean chatBeans, ActorBean.EditType editType) {
        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        ContentValues values = new ContentValues();

        // The item type is stored as its integer form, and getAllMessageOfOneBigChat turns it back
        // with ChatBean.IntToType.
        values.put("chatBeanType", chatBeans.getItemType());
        values.put("messageTime", chatBeans.messageTime);
        values.put("chatName", chatBeans.content);
        values.put("imagePath", chatBeans.imagePath);
        //time,顶部标题,+- 这些不存角色信息
        if (chatBeans.chatBeanType != ChatBeanType.TIME &&
                chatBeans.chatBeanType != ChatBeanType.TOP_TITLE &&
                chatBeans.role != null
        ) {
            // When this branch is skipped, no roleId is put, so the inserted row gets the column's
            // default.
            values.put("roleId", chatBeans.role.roleId);
        }
        // The chat must already carry its database chatId. This is why doAddChat passes in the
        // bean it read back after inserting.
        values.put("chatId", chatBigBean.chatId);
        values.put("chatUniqueId", chatBigBean.chatUniqueId);

        if (editType == ActorBean.EditType.ADD) {
            singleDB.insert("messages", null, values);
        } else if (editType == ActorBean.EditType.UPDATE) {

        } else if (editType == ActorBean.EditType.DELETE) ;
    }

    /**
     * Saves a chat and its messages. ADD inserts a new chats row with a generated unique id and
     * creation time. UPDATE rewrites the row matching bean.chatId. In both cases items of type
     * LEFT_ADD and RIGHT_ADD are never stored.
     */
    public static void doAddChat(ChatBigBean bean) {
        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        ContentValues values = new ContentValues();
        values.put("chatName", bean.title);
        values.put("chatLastAvatar", bean.lastAvatar);
        values.put("chatUpdateTime", bean.lastModifiedTime);
        values.put("chatLastMessage", bean.lastMessage);

        // nextInt(10000) yields 0 to 9999 and is mixed with the time and title to build the unique
        // id. For example, creatTime 5000, random 42 and title "Hi" give the input string
        // "500042Hi".
        int random = new Random().nextInt(10000);
        long creatTime = System.currentTimeMillis();
        // This second put replaces the bean.lastModifiedTime put above, so the stored
        // chatUpdateTime is always the save time.
        values.put("chatUpdateTime", creatTime);
        if (bean.editType == ActorBean.EditType.ADD) {
            String uniqueId = MD5Utils.encryption(((creatTime + "") + random + "" + bean.title).getBytes());
            values.put("chatCreateTime", creatTime);
            values.put("chatUniqueId", uniqueId);
            // The insert's return value is not used. The chatId is recovered below by reading the
            // row back through its unique id.
            singleDB.insert("chats", null, values);
            // The read-back bean supplies chatId and chatUniqueId, which doAddOneMessageBean
            // copies into every message row.
            ChatBigBean updatedBean = getOneChatBean(uniqueId);
            for (int i = 0; i < bean.chats.size(); i++) {
                ChatBean chatBeans = (ChatBean) bean.chats.get(i);
                if (chatBeans.chatBeanType == ChatBeanType.LEFT_ADD || chatBeans.chatBeanType == ChatBeanType.RIGHT_ADD) continue;
                doAddOneMessageBean(updatedBean, chatBeans, ActorBean.EditType.ADD);
            }
        } else if (bean.editType == ActorBean.EditType.UPDATE) {
            // Existing messages are deleted before the full list is inserted again, so an update
            // replaces the messages rather than editing them. The saved order follows the list
            // order.
            dodeleteOneChatMessage(bean);
            singleDB.update("chats", values, "chatId=? ", new String[]{"" + bean.chatId});
            for (int i = 0; i < bean.chats.size(); i++) {
                ChatBean chatBeans = (ChatBean) bean.chats.get(i);
                if (chatBeans.chatBeanType == ChatBeanType.LEFT_ADD || chatBeans.chatBeanType == ChatBeanType.RIGHT_ADD) continue;
                // Here the caller's bean is used directly, so its chatId and chatUniqueId must
                // already hold the stored values.
                doAddOneMessageBean(bean, chatBeans, ActorBean.EditType.ADD);
            }
        }

    }

    /**
     * Removes every message row whose chatId matches the bean; the chats row is kept.
     */
    private static void dodeleteOneChatMessage(ChatBigBean bean) {
        DbSingleUtilForChatGenerator.getSingle().delete("messages","chatId=?",new String[]{bean.chatId+""});
    }

    /**
     * Reads the chat whose chatUniqueId equals the given id. When none matches, it returns a new
     * ChatBigBean with default fields.
     */
    private static ChatBigBean getOneChatBean(String uniqueId) {
        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        Cursor cursor = singleDB.rawQuery("select * from chats where chatUniqueId = \"" + uniqueId + "\"", null);
        ChatBigBean bigBean = new ChatBigBean();
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int chatId = cursor.getInt(cursor.getColumnIndex("chatId"));
                bigBean.chatId = chatId;
                String chatName = cursor.getString(cursor.getColumnIndex("chatName"));
                bigBean.title = chatName;
                String lastAvatar = cursor.getString(cursor.getColumnIndex("chatLastAvatar"));
                bigBean.lastAvatar = lastAvatar;
                long chatCreateTime = cursor.getLong(cursor.getColumnIndex("chatCreateTime"));
                bigBean.chatCreateTime = chatCreateTime;
                long chatUpdateTime = cursor.getLong(cursor.getColumnIndex("chatUpdateTime"));
                bigBean.chatUpdateTime = chatUpdateTime;
                String chatUniqueId = cursor.getString(cursor.getColumnIndex("chatUniqueId"));
                bigBean.chatUniqueId = chatUniqueId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return bigBean;
    }

    /**
     * Returns every chat, most recently saved first, because doAddChat writes the save time into
     * chatUpdateTime.
     */
    public static List<MultiItemEntity> getAllBigChat() {
        List<MultiItemEntity> resultList = new ArrayList<>();
        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        Cursor cursor = singleDB.rawQuery("select * from chats order by chatUpdateTime desc", null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ChatBigBean firstOne = new ChatBigBean();
                int roleId = cursor.getInt(cursor.getColumnIndex("chatId"));
                firstOne.chatId = roleId;
                String uniqueiId = cursor.getString(cursor.getColumnIndex("chatUniqueId"));
                firstOne.chatUniqueId = uniqueiId;
                String chatName = cursor.getString(cursor.getColumnIndex("chatName"));
                firstOne.title = chatName;
                long anchorTime = cursor.getLong(cursor.getColumnIndex("chatCreateTime"));
                firstOne.chatCreateTime = anchorTime;
                long lastModifiedTime = cursor.getLong(cursor.getColumnIndex("chatUpdateTime"));
                firstOne.chatUpdateTime = lastModifiedTime;

                String lastAvatar = cursor.getString(cursor.getColumnIndex("chatLastAvatar"));
                firstOne.lastAvatar = lastAvatar;
                String lastChat = cursor.getString(cursor.getColumnIndex("chatLastMessage"));
                firstOne.lastMessage = lastChat;

                resultList.add(firstOne);
                while (cursor.moveToNext()) {
                    ChatBigBean oneChat = new ChatBigBean();
                    int roleId1 = cursor.getInt(cursor.getColumnIndex("chatId"));
                    oneChat.chatId = roleId1;

                    String uniqueId1 = cursor.getString(cursor.getColumnIndex("chatUniqueId"));
                    oneChat.chatUniqueId = uniqueId1;

                    String chatName1 = cursor.getString(cursor.getColumnIndex("chatName"));
                    oneChat.title = chatName1;
                    long anchorTime1 = cursor.getLong(cursor.getColumnIndex("chatCreateTime"));
                    oneChat.chatCreateTime = anchorTime1;
                    long lastModifiedTime1 = cursor.getLong(cursor.getColumnIndex("chatUpdateTime"));
                    oneChat.chatUpdateTime = lastModifiedTime1;
                    String lastAvatar1 = cursor.getString(cursor.getColumnIndex("chatLastAvatar"));
                    oneChat.lastAvatar = lastAvatar1;
                    String lastChat1 = cursor.getString(cursor.getColumnIndex("chatLastMessage"));
                    oneChat.lastMessage = lastChat1;

                    resultList.add(oneChat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return resultList;
    }

    /**
     * Removes the chat row and then all of its messages, using the same chatId for both deletes.
     */
    public static void deleteOneChat(ChatBigBean bean) {
        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        singleDB.delete("chats","chatId=?",new String[]{bean.chatId+""});
        singleDB.delete("messages","chatId=?",new String[]{bean.chatId+""});
    }

    /**
     * Hides a role by setting roleStatus to 0 instead of deleting the row. getAllRoles stops
     * listing it, but getRole still finds it, so drafts that refer to its id still resolve.
     */
    public static void deleteOneRole(ActorBean bean) {
        SQLiteDatabase singleDB = DbSingleUtilForChatGenerator.getSingle();
        ContentValues values = new ContentValues();
        values.put("roleStatus",0);
        singleDB.update("roles",values,"roleId=? ",new String[]{""+bean.roleId});
    }
}
