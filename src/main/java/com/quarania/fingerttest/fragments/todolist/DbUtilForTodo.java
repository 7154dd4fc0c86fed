package com.quarania.fingerttest.fragments.todolist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.db.DbSingleUtil;

import java.util.ArrayList;
import java.util.List;

public class DbUtilForTodo {
    private static final String TAG = "DbUtilForTodo";

    /**
     * 保存新的一条todo
     */
    public static void doAddTodo(String title, String content,
                                 long createTime, String type) {
        SQLiteDatabase ss = DbSingleUtil.getSingle();
        ContentValues value = new ContentValues();
        value.put("title", title);
        value.put("content", content);
        value.put("createTime", createTime);
        value.put("updateTime", createTime);
        value.put("progress", 0);
        value.put("endProgress", 0);
        value.put("type", type);
        value.put("uniqueId", MD5Utils.encryption((title + createTime).getBytes()));
        ss.insert("todolist", null, value);
    }


    /**
     * 新增一条完成进度  并修改原始数据localTodo对应数据的progress endProgress 并重构整条数据
     *
     * @param localTodo 原来的数据 必须填充uniqueId progress
     * @param content          此条新数据的内容
     */
    public static void doUpdateTodo(TodoBean localTodo, String content) {
        // One timestamp serves as the new entry's updateTime and, on completion, as the endTime,
        // so the two match.
        long time = System.currentTimeMillis();
        SQLiteDatabase ss = DbSingleUtil.getSingle();
        ContentValues value = new ContentValues();
        value.put("title", localTodo.title);
        value.put("content", content);
        value.put("createTime", localTodo.createTime);
        value.put("updateTime", time);
        value.put("uniqueId", localTodo.uniqueId);
        value.put("progress", localTodo.progress);
        // The new row is a type "1" progress entry carrying the caller's content and progress; the
        // main row below keeps its own content.
        value.put("type", "1");
        ss.insert("todolist", null, value);

        // Read after the insert, but the query only matches type "0", so the entry just added is
        // not the one returned.
        TodoBean bean = doGetOneTodo(localTodo);

        //修改原始数据
        ContentValues value2 = new ContentValues();
        // The submitted progress moves into endProgress, progress resets to 0, and updateCount
        // grows by one on each call.
        value2.put("endProgress", localTodo.progress);
        value2.put("progress", 0);
        value2.put("title", bean.title);
        value2.put("content", bean.content);
        value2.put("createTime", bean.createTime);
        value2.put("updateCount", bean.updateCount + 1);
        value2.put("updateTime", bean.updateTime);
        value2.put("uniqueId", bean.uniqueId);
        // 10000 counts as complete: progress 10000 turns the row to type "2" and sets endTime,
        // while 9999 leaves it at "0".
        if (localTodo.progress >= 10000) {
            value2.put("type", "2");
            value2.put("endTime", time);
        } else {
            value2.put("type", "0");
        }
        // Only the type "0" row with this uniqueId is rewritten; update returns the number of rows
        // changed, and that number is logged.
        long value3 = ss.update("todolist", value2, "uniqueId=? and type=?", new String[]{localTodo.uniqueId, "0"});
        Log.i(TAG, "value2-->" + value3);
    }

    /**
     * 获取最新一条type=0的数据
     */
    public static TodoBean doGetOneTodo(TodoBean localTodo) {
        // The bean is returned even when nothing matches; isEmpty is cleared only when at least
        // one row was read, and the other fields then stay unset.
        TodoBean todo = new TodoBean();
        String getCurrent = "select * from todolist where type = '0' and uniqueId = ? order by createTime desc";
        SQLiteDatabase ss = DbSingleUtil.getSingle();
        Cursor cursor = ss.rawQuery(getCurrent, new String[]{String.valueOf(localTodo.uniqueId)});
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Each matched row overwrites the same bean, so with several type "0" rows the
                // result holds the last one read, which is the one with the smallest createTime.
                do {
                    todo.title = cursor.getString(cursor.getColumnIndex("title"));
                    todo.content = cursor.getString(cursor.getColumnIndex("content"));
                    todo.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                    todo.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                    todo.uniqueId = cursor.getString(cursor.getColumnIndex("uniqueId"));
                    todo.progress = cursor.getInt(cursor.getColumnIndex("progress"));
                    todo.updateCount = cursor.getInt(cursor.getColumnIndex("updateCount"));
                    todo.endProgress = cursor.getInt(cursor.getColumnIndex("endProgress"));
                    todo.isEmpty = false;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal and the error path.
            cursor.close();
        }
        return todo;
    }

    /**
     * 删除一条完成进度  并修改原始数据localTodo对应数据的progress endProgress 并重构整条数据
     *
     * @param localTodo 原来的数据 必须填充uniqueId
     */
    public static void doDeleteOneTodo(TodoBean localTodo) {

        // The fields below are copied only if a type "0" row exists for this uniqueId; otherwise
        // the update changes only the type column.
        TodoBean bean = doGetOneTodo(localTodo);

        //修改原始数据
        ContentValues value2 = new ContentValues();
        if (!bean.isEmpty) {
            value2.put("endProgress", bean.progress);//删除时将progress存入endProgress type修改为3
            value2.put("progress", 0);
            value2.put("title", bean.title);
            value2.put("content", bean.content);
            value2.put("createTime", bean.createTime);
            value2.put("updateCount", bean.updateCount + 1);
            value2.put("updateTime", bean.updateTime);
            value2.put("uniqueId", bean.uniqueId);
        }
        value2.put("type", "3");
        SQLiteDatabase ss = DbSingleUtil.getSingle();
        // Only rows with this uniqueId that are currently type "2" move to "3"; rows of any other
        // type are left as they are.
        ss.update("todolist", value2, "uniqueId=? and type=?", new String[]{localTodo.uniqueId, "2"});
    }

    /**
     * 获取最新一条的数据列表
     *
     * @param type 0进行中  2已完成  3已删除
     */
    public static List<MultiItemEntity> doGetAllTodo(String type) {
        List<MultiItemEntity> todos = new ArrayList<>();
        // index records each row's position in the createTime-descending result, starting at 0.
        int index = 0;
        String getCurrent = "select * from todolist where type = ? order by createTime desc";
        SQLiteDatabase ss = DbSingleUtil.getSingle();
        Cursor cursor = ss.rawQuery(getCurrent, new String[]{String.valueOf(type)});
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Content is not read here, so the list beans carry none, and type is copied
                    // from the argument rather than from the row.
                    TodoBean todo = new TodoBean();
                    todo.title = cursor.getString(cursor.getColumnIndex("title"));
                    todo.index = index;
                    todo.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                    todo.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                    todo.uniqueId = cursor.getString(cursor.getColumnIndex("uniqueId"));
                    todo.progress = cursor.getInt(cursor.getColumnIndex("progress"));
                    todo.updateCount = cursor.getInt(cursor.getColumnIndex("updateCount"));
                    todo.endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
                    todo.endProgress = cursor.getInt(cursor.getColumnIndex("endProgress"));
                    todo.type = type;
                    todos.add(todo);
                    index++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return todos;
    }

    /**
     * 获取一条todo数据的所有历史修改记录
     */
    public static List<MultiItemEntity> doGetAllUpdateOfOneTodo(TodoBean localTodo) {
        List<MultiItemEntity> todos = new ArrayList<>();
        int index = 0;
        String getCurrent = "select * from todolist where uniqueId = ? order by updateTime desc";
        SQLiteDatabase ss = DbSingleUtil.getSingle();
        Cursor cursor = ss.rawQuery(getCurrent, new String[]{String.valueOf(localTodo.uniqueId)});
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    TodoBean todo = new TodoBean();
                    todo.title = cursor.getString(cursor.getColumnIndex("title"));
                    todo.content = cursor.getString(cursor.getColumnIndex("content"));
                    todo.index = index;
                    todo.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                    todo.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                    todo.uniqueId = cursor.getString(cursor.getColumnIndex("uniqueId"));
                    todo.progress = cursor.getInt(cursor.getColumnIndex("progress"));
                    todo.endProgress = cursor.getInt(cursor.getColumnIndex("endProgress"));
                    todos.add(todo);
                    index++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        if (todos.size() > 0) {
            if ("2".equals(localTodo.type)) {//已完成的todo 将第一条移到最后
                TodoBean temp = (TodoBean) todos.get(0);
                todos.remove(0);
                todos.add(temp);
            }
        }

        return todos;
    }

    /**
     * 获取一条todo数据的所有历史修改记录
     */
    public static ArrayList<TodoBean> doGetAllUpdateTodoBeansOfOneTodo(TodoBean localTodo) {
        ArrayList<TodoBean> todos = new ArrayList<>();
        int index = 0;
        String getCurrent = "select * from todolist where uniqueId = ? order by updateTime desc";
        SQLiteDatabase ss = DbSingleUtil.getSingle();
        Cursor cursor = ss.rawQuery(getCurrent, new String[]{String.valueOf(localTodo.uniqueId)});
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    TodoBean todo = new TodoBean();
                    todo.title = cursor.getString(cursor.getColumnIndex("title"));
                    todo.content = cursor.getString(cursor.getColumnIndex("content"));
                    todo.index = index;
                    todo.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                    todo.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                    todo.uniqueId = cursor.getString(cursor.getColumnIndex("uniqueId"));
                    todo.progress = cursor.getInt(cursor.getColumnIndex("progress"));
                    todo.endProgress = cursor.getInt(cursor.getColumnIndex("endProgress"));
                    todos.add(todo);
                    index++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return todos;
    }
}
