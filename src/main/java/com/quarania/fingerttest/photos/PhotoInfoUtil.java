/*
 * Reads image rows from the MediaStore external images table, newest modification first, and turns
 * them into list items: a PhotoBean per image for the recent, paged and single-folder views, and a
 * CategoryBean per folder for the album list. getCategoryBeans groups images by parent directory,
 * labels the folders through doShowCategorys and puts an all-images entry with an empty category
 * first. getSingleCategory treats that empty category as a request for getImageInfoRecent. The
 * three list methods close their cursor in finally, return an empty list when no row matches and
 * return null when an exception is caught.
 */
package com.quarania.fingerttest.photos;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoInfoUtil {

    private static String TAG = "PhotoInfoUtil";

    /**
     * Returns PhotoBeans holding name, path and modification time. With isRecent true every row is
     * read and pageNum and length are ignored; otherwise only page pageNum of size length is read.
     * For example, pageNum 2 with length 10 reads rows 20 to 29, and a table of 20 or fewer rows
     * gives an empty list.
     */
    public static List<MultiItemEntity> getImageInfoRecent(Context context,int pageNum,int length,boolean isRecent) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        List<MultiItemEntity> list = null;
        // Sorting by date_modified descending puts the newest image at row 0, so pages run from
        // newest to oldest.
        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,"date_modified desc");

        //==========获取最近图片==============
        if (isRecent){
            try {
                long begin = System.currentTimeMillis();
                if (cursor.getCount()<=0){
                    return new ArrayList<>();
                }
                list = new ArrayList<MultiItemEntity>();
                // A new cursor sits before the first row, so it is moved to row 0 before the
                // do-while reads the current row.
                cursor.moveToPosition(0);
                int name = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                int time = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                int path = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                do {
                    String imageName = cursor.getString(name);
                    long imageTime = cursor.getLong(time);
                    String imagePath = cursor.getString(path);

                    PhotoBean photoBean = new PhotoBean();
                    photoBean.name=imageName;
                    photoBean.filePath=imagePath;
                    photoBean.dateModified=imageTime;
                    list.add(photoBean);
                } while (cursor.moveToNext());

                long end = System.currentTimeMillis();
                Log.i(TAG,"总共耗时===》"+(end-begin)+"总长度==>"+list.size());
                return list;

            } catch (Exception e) {
                e.printStackTrace();
                list=null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return list;
        }

        //==========获取部分图片==============
        try {
            if (cursor.getCount()<=pageNum*length){
                return new ArrayList<>();
            }
            list = new ArrayList<MultiItemEntity>();
            // Jumps to the first row of the page; the count check above guarantees that this row
            // exists.
            cursor.moveToPosition(pageNum*length);
            int name = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            int time = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
            int path = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            // 只取当前页范围内的图片
            int position = cursor.getPosition();
            // position counts the rows read; the loop stops at the end of the table or once row
            // (pageNum+1)*length-1 has been read, so the last page can be shorter than length.
            do {
                String imageName = cursor.getString(name);
                long imageTime = cursor.getLong(time);
                String imagePath = cursor.getString(path);

                PhotoBean photoBean = new PhotoBean();
                photoBean.name=imageName;
                photoBean.filePath=imagePath;
                photoBean.dateModified=imageTime;
                list.add(photoBean);
                position++;
            } while (cursor.moveToNext() && position < (pageNum+1)*length);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure drops any rows already collected, so the caller gets null and never a
            // partial page.
            list=null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;


    }

    /**
     * Lists the images whose parent directory equals categoryBean.category. An empty category
     * stands for the all-images entry, so the whole recent list is returned. When isLoadAll is
     * false, pageNum and length are unused and the result is an empty list.
     */
    public static List<MultiItemEntity>  getSingleCategory(Context context, CategoryBean categoryBean, int pageNum, int length,boolean isLoadAll) {
        if (TextUtils.isEmpty(categoryBean.category)){
            return getImageInfoRecent(context, 0, 0, true);
        }

        Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        Uri uri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Log.i(TAG,"uri---1===>"+ uri.getPath());
        Log.i(TAG,"uri---2===>"+ uri1.getPath());
        // The LIKE pattern %category% only narrows the query, because it also matches subfolders;
        // the exact parent-directory comparison further down removes those rows.
        String sellection =MediaStore.Images.ImageColumns.DATA+" like ?";
        String[] sellectionArgs = new String[]{"%" + categoryBean.category + "%"};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        List<MultiItemEntity> list = null;
        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, sellection, sellectionArgs,"date_modified desc");
        Log.i(TAG,"长度为===》"+cursor.getCount());
          list = new ArrayList<>();

        long start = System.currentTimeMillis();
        try {
            if (cursor.getCount()<=0){
                return new ArrayList<>();
            }
            if (isLoadAll){
                cursor.moveToPosition(0);
                int path = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int idsCol = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);


                do {
                    String imagePath = cursor.getString(path);
                    // The parent directory is the text before the last slash, e.g.
                    // /storage/emulated/0/DCIM/Camera/a.jpg gives /storage/emulated/0/DCIM/Camera.
                    String imgCategory = imagePath.substring(0, imagePath.lastIndexOf("/"));
                    int imageId = cursor.getInt(idsCol);

                    PhotoBean photoBean = new PhotoBean();
                    photoBean.category=imgCategory;
                    photoBean.filePath=imagePath;
                    photoBean.imageId=imageId;
                    // A file at /x/Camera/old/b.jpg passes the LIKE filter for /x/Camera, but its
                    // parent /x/Camera/old is not equal to /x/Camera, so it is skipped here.
                    if (photoBean.category.equals(categoryBean.category)){
                        list.add(photoBean);
                    }
                } while (cursor.moveToNext());

                        long end = System.currentTimeMillis();
                        Log.i(TAG,"总共耗时===》"+(end-start)+"总长度111==>"+list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            list=null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;

    }

    /**
     * Builds the album list: one CategoryBean per parent directory, holding its image count and,
     * as its cover, its newest image. The folders are sorted and labelled by doShowCategorys. An
     * all-images entry sits at index 0; its count is the size of the table and its cover is the
     * newest image overall.
     */
    public static List<MultiItemEntity> getCategoryBeans(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        List<CategoryBean> list = null;
        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,"date_modified desc");
        list = new ArrayList<CategoryBean>();

        long start = System.currentTimeMillis();
        try {
            if (cursor.getCount()<=0){
                return new ArrayList<>();
            }
            cursor.moveToPosition(0);
            int path = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

            CategoryBean  firsttCategoryBean = new CategoryBean();
            String firstPath =cursor.getString(path);
            String firstCategory =firstPath.substring(0,firstPath.lastIndexOf("/"));
            // The empty category marks the all-images entry, and getSingleCategory depends on that
            // value.
            firsttCategoryBean.category="";
            firsttCategoryBean.firstPagePath=firstPath;
            firsttCategoryBean.imageCount=cursor.getCount();
            firsttCategoryBean.showName="最近";
            do {
                 String imagePath = cursor.getString(path);
                String imgCategory = imagePath.substring(0, imagePath.lastIndexOf("/"));

                CategoryBean categoryBean = new CategoryBean();
                categoryBean.category=imgCategory;
                categoryBean.firstPagePath=imagePath;
                categoryBean.imageCount=1;

                boolean isFind =false;
                // Linear search through the folders found so far, using CategoryBean.equals. A
                // match only increments imageCount, so the cover stays the first image seen, which
                // is the newest. The cost grows with the number of images times the number of
                // folders.
                for (int i = 0; i < list.size(); i++) {
                    CategoryBean categoryBean1 = list.get(i);
                    if (categoryBean1.equals(categoryBean)){
                        isFind=true;
                        list.get(i).imageCount++;
                        break;
                    }

                }

                if (!isFind){
                    list.add(categoryBean);
                }

            } while (cursor.moveToNext());

            long end = System.currentTimeMillis();
            Log.i(TAG,"总共耗时===》"+(end-start)+"总长度111==>"+list.size());
           List<MultiItemEntity> result =doShowCategorys(list);
           // The all-images entry is inserted after sorting so that it stays first.
           result.add(0,firsttCategoryBean);
           return result;
        } catch (Exception e) {
            e.printStackTrace();
            list=null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Sorts the list in place, in the ordering CategoryBean defines, then sets showName. Known
     * folders get fixed labels, matched by exact path or, for two of them, by substring. Any other
     * folder shows its last path segment, e.g. /storage/emulated/0/Download gives Download.
     */
    private static List<MultiItemEntity> doShowCategorys(List<CategoryBean> fileNames) {
        Log.i(TAG,"目录总长度"+fileNames.size());
        Collections.sort(fileNames);
        for (int i = 0; i < fileNames.size(); i++) {
            if (TextUtils.equals(fileNames.get(i).category,"/storage/emulated/0/DCIM/Screenshots")){
                fileNames.get(i).showName="截屏";
            }else if (TextUtils.equals(fileNames.get(i).category,"/storage/emulated/0/DCIM/Camera")){
                fileNames.get(i).showName="相机";
            }else if (TextUtils.equals(fileNames.get(i).category,"/storage/emulated/0/tencent/micromsg/weixin")){
                fileNames.get(i).showName="微信1";
            }else if (fileNames.get(i).category.contains("/tencent/MicroMsg/WeChat")){
                fileNames.get(i).showName="微信2";
            }else if (fileNames.get(i).category.contains("/Pictures/WeChat")){
                fileNames.get(i).showName="微信3";
            }else if (TextUtils.equals(fileNames.get(i).category,"/storage/emulated/0/tencent/qq_images")){
                fileNames.get(i).showName="QQ";
            }else if (TextUtils.equals(fileNames.get(i).category,"/storage/emulated/0/sina/weibo/weibo")){
                fileNames.get(i).showName="微博";
            }else if (TextUtils.equals(fileNames.get(i).category,"/storage/emulated/0/tieba")){
                fileNames.get(i).showName="贴吧";
            }
            else{
                fileNames.get(i).showName=fileNames.get(i).category.substring(fileNames.get(i).category.lastIndexOf("/")+1);
            }

            Log.i(TAG,"遍历目录"+fileNames.get(i).category+"         目录图片数量===》"+fileNames.get(i).imageCount);
        }
        List<MultiItemEntity> result = new ArrayList<>();
        // The list is copied because a List<CategoryBean> cannot be returned as a
        // List<MultiItemEntity>.
        result.addAll(fileNames);

        return result;

    }

    /**
     * Only logs the row counts of the thumbnails table and of the images table; it returns
     * nothing.
     */
    public static void getImageInfo(Context context) {
        Cursor cursor1 = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null,null);
        Log.i(TAG,"cursor1111长度为"+cursor1.getCount());
        cursor1 = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,null);
        Log.i(TAG,"cursor2222长度为"+cursor1.getCount());
    }
}
