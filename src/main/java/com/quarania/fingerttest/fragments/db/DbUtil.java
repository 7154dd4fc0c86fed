/*
 * Reads and writes diary rows through the handle from DbSingleUtil. A diary entry is keyed by the
 * role's name, the role's birth time and the anchorTime day value. getDiaryBean loads one entry,
 * getDiaryBeans lists a role's entries newest first, and setDiaryBean inserts or updates one.
 * Insert performs no existence check, so callers choose EditType.insert only for days that have no
 * row yet.
 */
package com.quarania.fingerttest.fragments.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.fragments.emotioncircle.DiaryBean;
import com.quarania.fingerttest.fragments.emotioncircle.EditType;
import com.quarania.fingerttest.fragments.emotioncircle.Role;

import java.util.ArrayList;
import java.util.List;

public class DbUtil {
    /**
     * 获取具体的一天的数据
     */
    public static DiaryBean getDiaryBean(Role role, long dayLong) {
        SQLiteDatabase database = DbSingleUtil.getSingle();
        // The long values are passed as strings; they still match the stored numbers because the
        // "long" columns have NUMERIC affinity.
        Cursor cursor = database.query(DbHelper.diary, null, DbHelper.name + " =? and anchorTime=? and birthDay=?", new String[]{role.name,
                "" + dayLong, "" + role.birthTime}, null, null, null, null);
        DiaryBean diaryBean = new DiaryBean();
        try {
            if (cursor.getCount() > 0) {
                diaryBean.isEmpty = false;
                // If several rows share the key, only the first returned row is read.
                cursor.moveToFirst();
                String diaryContent = cursor.getString(cursor.getColumnIndex(DbHelper.diaryContent));
                // The digest can be null for rows saved with empty content on a freshly created
                // database.
                String diaryDigest = cursor.getString(cursor.getColumnIndex(DbHelper.diaryDigest));
                diaryBean.content = diaryContent;
                diaryBean.digest = diaryDigest;


            } else {
                // isEmpty tells callers that no row exists, which lets them pick EditType.insert
                // for a first save.
                diaryBean.isEmpty = true;
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return diaryBean;
    }

    /**
     * 获取所有的日记本
     */
    public static List<MultiItemEntity> getDiaryBeans(Role role) {
        List<MultiItemEntity> diaryBeans = new ArrayList<>();
        SQLiteDatabase database = DbSingleUtil.getSingle();
        Cursor cursor = database.query(DbHelper.diary, null, DbHelper.name + " =? and birthDay=?", new String[]{role.name,
                "" + role.birthTime}, null, null, DbHelper.anchorTime + " desc", null);
        try {
            int index = 0;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The first row is read before the loop, so an empty result leaves the list empty
                // and never adds a bean.
                DiaryBean diaryBean = new DiaryBean();
                diaryBean.index = 0;
                diaryBean.isEmpty = false;
                diaryBean.chartTime = cursor.getLong(cursor.getColumnIndex(DbHelper.anchorTime));
                diaryBean.chartTimeDesc = DateFormatUtil.getDateFormat(diaryBean.chartTime);
                diaryBean.editTime = cursor.getLong(cursor.getColumnIndex(DbHelper.lastEditTime));
                diaryBean.digest = cursor.getString(cursor.getColumnIndex(DbHelper.diaryDigest));
                diaryBeans.add(diaryBean);
                while (cursor.moveToNext()) {
                    DiaryBean diaryBean1 = new DiaryBean();
                    diaryBean1.isEmpty = false;
                    // Pre-increment gives 1, 2, 3 and so on after the first bean's 0, so index
                    // equals list position.
                    diaryBean1.index = ++index;
                    diaryBean1.chartTime = cursor.getLong(cursor.getColumnIndex(DbHelper.anchorTime));
                    diaryBean1.chartTimeDesc = DateFormatUtil.getDateFormat(diaryBean1.chartTime);
                    diaryBean1.editTime = cursor.getLong(cursor.getColumnIndex(DbHelper.lastEditTime));
                    diaryBean1.digest = cursor.getString(cursor.getColumnIndex(DbHelper.diaryDigest));
                    diaryBeans.add(diaryBean1);

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return diaryBeans;
    }

    /**
     * Writes one day's entry; the key columns are always put, so an insert carries the full key
     * and an update rewrites it with the same values.
     */
    public static void setDiaryBean(Role role, long dayLong, String content, EditType editType) {
        SQLiteDatabase database = DbSingleUtil.getSingle();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbHelper.name, role.name);
        contentValues.put(DbHelper.anchorTime, dayLong);

        // Every save, insert or update, refreshes the edit timestamp.
        contentValues.put(DbHelper.lastEditTime, System.currentTimeMillis());

        contentValues.put(DbHelper.birthDay, role.birthTime);
        contentValues.put(DbHelper.diaryContent, content);
        // For null or empty content the digest is left out of the values: an update keeps the old
        // digest, and an insert leaves it null or takes the column default.
        if (!TextUtils.isEmpty(content)) {
            // 摘要最多取前20个字符
            if (content.length() <= 20) {
                contentValues.put(DbHelper.diaryDigest, content);
            } else {
                // The digest keeps the first 20 chars; for example, 25-char content yields chars 0
                // to 19.
                contentValues.put(DbHelper.diaryDigest, content.substring(0, 20));
            }

        }
        // Every other EditType value goes to the update branch.
        if (editType == EditType.insert) {
            database.insert(DbHelper.diary, null, contentValues);
        } else {
            // Updates every row matching name, birth time and day; when none match, nothing
            // changes and no row is inserted.
            database.update(DbHelper.diary, contentValues, DbHelper.name + "=?" + " and " + DbHelper.birthDay + "=?" + " and " + DbHelper.anchorTime + "=?", new String[]{role.name, "" + role.birthTime, "" + dayLong});
        }
    }

}
