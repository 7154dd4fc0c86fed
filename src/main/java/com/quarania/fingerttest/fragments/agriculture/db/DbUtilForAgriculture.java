/*
 * Static data access for the farming mode over the single shared connection. generateNewRole
 * inserts a save record and then its first plot, getValidRecord reads back the newest valid save,
 * and getAllFarmLands turns that save's farm rows into FarmLand items with crops attached.
 * updateFarmLandStatus writes a plot's crop state back. The string unique record id links a record
 * to its plots in all of these.
 */
package com.quarania.fingerttest.fragments.agriculture.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.agriculture.beans.AgricultureRecord;
import com.quarania.fingerttest.fragments.agriculture.beans.FarmLand;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DbUtilForAgriculture {

    public static List<MultiItemEntity> getAllFarmLands(AgricultureRecord currentAgricultureRecord) {

        // The record's id is read before the query runs, so currentAgricultureRecord must not be
        // null; rows come back newest plot first by farmId.
        Cursor cursor = DbSingleUtilForAgricultrue.getSingle().rawQuery("select * from "
                + DbHelperForAgriculture.farms +
                " where " + DbHelperForAgriculture.agricultureRecordUniqueId + " = ?"
                + " order by " + DbHelperForAgriculture.farmId + " desc",
                new String[]{"" + currentAgricultureRecord.agriCultrueUniqueRecordId});
        List<MultiItemEntity> farmLands = new ArrayList<>();
        try {
                // An empty result skips the loop and returns an empty list; moveToFirst is needed
                // because a new cursor sits before the first row.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        FarmLand bean = new FarmLand();

                        // The crop type column is not read, so bean.cropType stays 0 and
                        // generateCrop always attaches the type 0 crop.
                        bean.farmType = cursor.getInt(cursor.getColumnIndex(DbHelperForAgriculture.farmType));
                        bean.farmLandCode = cursor.getInt(cursor.getColumnIndex(DbHelperForAgriculture.FarmCode));
                        bean.isHaveCrop = cursor.getInt(cursor.getColumnIndex(DbHelperForAgriculture.farmHaveCrop));
                        bean.cropStartTime =cursor.getLong(cursor.getColumnIndex(DbHelperForAgriculture.farmCropStartTime));
                        bean.value1 = cursor.getInt(cursor.getColumnIndex(DbHelperForAgriculture.farmValue1));
                        bean.value2 = cursor.getInt(cursor.getColumnIndex(DbHelperForAgriculture.farmValue2));

                        bean.generateCrop();

                        farmLands.add(bean);
                    } while (cursor.moveToNext());
                }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return farmLands;
    }

    public static AgricultureRecord generateNewRole() {
        SQLiteDatabase sqLiteDatabase =DbSingleUtilForAgricultrue.getSingle();

        ContentValues dbValues = new ContentValues();
        Random random = new Random();
        // nextInt(100) gives 0 to 99, which is appended to the current milliseconds as text: time
        // 1234 and i 56 give the id "123456".
        int i = random.nextInt(100);

        String agriCultrueUniqueRecordId =""+ System.currentTimeMillis()+i;
        dbValues.put(DbHelperForAgriculture.agricultureRecordUniqueId, agriCultrueUniqueRecordId);
        // New saves start valid, so getValidRecord returns this one as long as it has the newest
        // creation time.
        dbValues.put(DbHelperForAgriculture.agriCultureRecordValid, 1);
        dbValues.put(DbHelperForAgriculture.recrodCreateTime, System.currentTimeMillis());


        sqLiteDatabase.insert(DbHelperForAgriculture.agricultureRecords, null, dbValues);

        // The returned object is built from the generated id, not read back from the table.
        AgricultureRecord agricultureRecord = new AgricultureRecord();
        agricultureRecord.agriCultrueUniqueRecordId = agriCultrueUniqueRecordId;

        // The first plot is written after the record, so it can carry the same unique id.
        doInsertInitialFarm(agricultureRecord);

        return agricultureRecord;
    }

    /**
     * The starting plot gets farm type 0 and farm code 1; its other farm columns stay NULL.
     */
    private static void doInsertInitialFarm(AgricultureRecord agricultureRecord) {

        SQLiteDatabase sqLiteDatabase =DbSingleUtilForAgricultrue.getSingle();


        ContentValues dbValues = new ContentValues();
        dbValues.put(DbHelperForAgriculture.farmType, 0);
        dbValues.put(DbHelperForAgriculture.agricultureRecordUniqueId, agricultureRecord.agriCultrueUniqueRecordId);
        dbValues.put(DbHelperForAgriculture.FarmCode, 1);
        sqLiteDatabase.insert(DbHelperForAgriculture.farms, null, dbValues);

    }

    public static AgricultureRecord getValidRecord() {


        // Table and column names appear here as literal text matching DbHelperForAgriculture's
        // constants, so renaming those constants does not change this query; when several records
        // are valid, the newest creation time wins.
        Cursor cursor = DbSingleUtilForAgricultrue.getSingle().rawQuery("select * from agricultureRecords where agriCultureRecordValid = 1 order by " + DbHelperForAgriculture.recrodCreateTime + " desc", null);
        try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    AgricultureRecord bean = new AgricultureRecord();

                    // Only the unique id is copied, which is all getAllFarmLands needs to find the
                    // plots.
                    bean.agriCultrueUniqueRecordId = cursor.getString(cursor.getColumnIndex(DbHelperForAgriculture.agricultureRecordUniqueId));
                    return bean;
                }

        } catch (Exception e) {
            // a failed read counts as having no valid record
        } finally {
            // Also runs before the early return inside try, so the cursor is closed when a record
            // is found.
            cursor.close();
        }

        // Null when no record is valid or the read failed; the home screen keeps that null as its
        // current record.
        return null;

    }



    /**
     * farmLand.crop must be set because its desc and type are read. The WHERE clause matches on
     * farm code only, so it changes every farms row holding that code, whatever save the row
     * belongs to.
     */
    public static void updateFarmLandStatus(FarmLand farmLand) {
        SQLiteDatabase sqLiteDatabase =DbSingleUtilForAgricultrue.getSingle();
        ContentValues dbValues = new ContentValues();
        dbValues.put(DbHelperForAgriculture.farmValue1, farmLand.value1);
        dbValues.put(DbHelperForAgriculture.farmValue2, farmLand.value2);
        dbValues.put(DbHelperForAgriculture.farmCropDesc, farmLand.crop.desc);
        dbValues.put(DbHelperForAgriculture.farmCropType, farmLand.crop.type);
        dbValues.put(DbHelperForAgriculture.farmHaveCrop, farmLand.isHaveCrop);
        dbValues.put(DbHelperForAgriculture.farmCropStartTime, farmLand.cropStartTime);
        sqLiteDatabase.update(DbHelperForAgriculture.farms, dbValues,
                DbHelperForAgriculture.FarmCode + "=?",
                new String[]{"" + farmLand.farmLandCode});
    }
}
