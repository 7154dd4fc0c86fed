/*
 * Static helpers that turn views into bitmaps, rescale bitmaps and encode them as JPEG or PNG
 * bytes. Captures from a view or scroll view are drawn onto a new ARGB_8888 canvas and then passed
 * through doTransParent, which hands back a mutable copy. Scaling always goes through zoomBitmap,
 * which getSharedBitmap, CompressBitmap and CompressBitmap2 call after working out a target size
 * that keeps the aspect ratio. The class keeps no state of its own.
 */
package com.quarania.fingerttest.fragments.textemotion.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	public static Bitmap getBitmapFromResources(Activity act, int resId) {
		Resources res = act.getResources();
		return BitmapFactory.decodeResource(res, resId);
	}

	/** 将Bitmap转换成JPEG字节数组 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();

	}
	/**
	 * Same as Bitmap2Bytes but writes PNG, so transparency is kept.
	 */
	public static byte[] Bitmap2BytesPng(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();

	}

	@SuppressLint("NewApi")
	public static int getByteCount(Bitmap bm) {
		// Counts bytes from row stride times height, so any row padding is included; for example,
		// 400 row bytes by 50 rows gives 20000.
		return bm.getRowBytes() * bm.getHeight();
	}

	/**
	 * The view must already be laid out, because a width or height of zero makes createBitmap
	 * throw.
	 */
	public static Bitmap getBitmapByView(View view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		 view.draw(canvas);
		returnedBitmap=doTransParent(returnedBitmap);
		return returnedBitmap;
	}
	
	public static Bitmap getBitmapByScrollView(ScrollView scrollView) {
		int h = 0;
		// The bitmap height is the sum of the direct children's heights rather than the visible
		// height, so content scrolled out of view is captured as well.
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
		}
		Bitmap returnedBitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);

		scrollView.draw(canvas);
		returnedBitmap=doTransParent(returnedBitmap);
		return returnedBitmap;
	}

	public static Bitmap getBitmapByTextView(TextView textView) {
		textView.setDrawingCacheEnabled(true);
		// The drawing cache is copied before destroyDrawingCache runs, so the returned bitmap
		// outlives the cache.
		Bitmap returnedBitmap =Bitmap.createBitmap(textView.getDrawingCache());
		textView.destroyDrawingCache();
		return returnedBitmap;
	}
	
	
	/**
	 * Returns a new mutable ARGB_8888 copy, and the bitmap passed in is left untouched.
	 */
	private static Bitmap  doTransParent(Bitmap returnedBitmap){
		// 复制出可修改的ARGB_8888位图
		Bitmap createBitmap = returnedBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas cv = new Canvas(createBitmap);
		Paint mPaint=new Paint();
		mPaint.setAlpha(0);
		// DST 模式保留目标像素，此次绘制不改变图像内容
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST));
		cv.drawPaint(mPaint);
		return createBitmap;
	}

	
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        Matrix matrix = new Matrix();  
        // Scale factors are the target size over the source size; for example, a 200x100 bitmap
        // resized to 100x100 gets factors 0.5 and 1.0.
        float scaleWidht = ((float) w / width);  
        float scaleHeight = ((float) h / height);  
        matrix.postScale(scaleWidht, scaleHeight);  
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,  
                true);  
        return newbmp;  
    }
	
	
	/**
	 * Returns JPEG bytes for a copy that is 200 pixels high, with the width scaled to match; for
	 * example, 400x800 becomes 400/(800/200) = 100 wide.
	 */
	public static byte[] getSharedBitmap(Bitmap bmp){
		//输出为200高 宽度按比例放大或缩小
		Double a=200D;
		Double width=(bmp.getWidth()/(bmp.getHeight()/a));
		
		Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
		bmp2=zoomBitmap(bmp2, width.intValue(), a.intValue());
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 bmp2.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
		 return baos.toByteArray();
	}
	
	
	/**
	 * Rescales to 640 pixels wide with a matching height, then runs the result through JPEG at
	 * quality 50 and decodes it back; for example, 1280x720 becomes 640x360.
	 */
	public static Bitmap CompressBitmap(Bitmap bmp){
		Double a=640D;
		Double height=bmp.getHeight()/(bmp.getWidth()/a);
		
		Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
		bmp2=zoomBitmap(bmp2, a.intValue(), height.intValue());
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 bmp2.compress(Bitmap.CompressFormat.JPEG, 50, baos); 
		 bmp2=BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()),null, null);   
		 return bmp2;
	}
	/**
	 * Same steps as CompressBitmap but the target width is 50 pixels; for example, 100x200 becomes
	 * 50x100.
	 */
	public static Bitmap CompressBitmap2(Bitmap bmp){
		Double a=50D;
		Double height=bmp.getHeight()/(bmp.getWidth()/a);
		
		Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
		bmp2=zoomBitmap(bmp2, a.intValue(), height.intValue());
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 bmp2.compress(Bitmap.CompressFormat.JPEG, 50, baos); 
		 bmp2=BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()),null, null);   
		 return bmp2;
	}

}
