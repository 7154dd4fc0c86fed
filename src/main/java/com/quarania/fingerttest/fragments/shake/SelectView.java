/*
 * Draws a blue toolbar with two template squares, the chosen picture scaled to fit below it, and
 * the user's placed rectangles, each crossed by a double-headed arrow rotated to the rectangle's
 * angle. A touch on a template creates a new item at that template's position. A touch on an
 * existing item selects it for moving, or for resizing from a corner. Releasing the touch removes
 * the item if it overlaps another or misses the picture, otherwise it clamps the item onto the
 * picture. Drawing runs toolbar, then picture, then items, because the picture step sets
 * mDescRect, which the item step and the release handling read to turn screen positions into
 * picture-relative ones.
 */
package com.quarania.fingerttest.fragments.shake;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.utils.DipUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SelectView extends View {

    private final String TAG = "SelectView";
    /**
     * Paints are built once in the two-argument constructor and reused on every draw; paint3's
     * colour is reset in doDrawOuter before each use.
     */
    Paint paint1, paint2, paint3, paint4, paint3White, paint5White, paintOrange, paintDarkBg, paintText, paintBitmap;
    Xfermode xfermode;
    /**
     * Inner squares inset by distanceOfHands inside the two toolbar templates; the drag icon is
     * drawn into them.
     */
    RectF editRectHand1 = new RectF(), editRectHand2 = new RectF();

    /**
     * Rebuilt on every toolbar draw as a square of the 30 value passed through dip2px,
     * right-aligned 20 in from the view's right edge.
     */
    RectF editRectSetting = new RectF();
    /**
     * Decoded lazily from dragRes and settingRes, and decoded again whenever a previous bitmap has
     * been recycled.
     */
    Bitmap dragBitmp, settingBitmp;
    int bitmapRes = R.mipmap.miao2;
    int dragRes = R.mipmap.drag;
    int settingRes = R.mipmap.setting;
    Paint paintofLightGrey;
    Paint paintBlack;
    private Paint paintOrangeWidth;
    /**
     * Height of the toolbar strip; the picture area starts below it, and released items are
     * clamped so their top stays at or below it.
     */
    int topOperationHeight = 80;
    /**
     * Template squares in the toolbar: editRectTop2 is the left one and editRectTop1 sits to its
     * right.
     */
    RectF editRectTop1 = new RectF();
    RectF editRectTop2 = new RectF();
    /**
     * Path read by generateMainBitmap only when selectViewType is File.
     */
    String sourceFile;

    /**
     * Chooses where generateMainBitmap loads the picture from: the bundled bitmapRes resource or
     * the file in sourceFile.
     */
    SelectViewType selectViewType = SelectViewType.Resource;

    public SelectView(Context context) {
        super(context);

    }

    /**
     * Only this constructor builds the paints and the toolbar rectangles, so drawing relies on the
     * view being created through it. Field initializers run before this body, which is why the
     * "Pre" base sizes declared lower in the class already hold their values here.
     */
    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each unprefixed size field receives its "Pre" base value after it passes through
        // DipUtil.dip2px.
        distance2 = DipUtil.dip2px(getContext(), distance2Pre);
        distance4 = DipUtil.dip2px(getContext(), distance4Pre);
        distance6 = DipUtil.dip2px(getContext(), distance6Pre);
        distance8 = DipUtil.dip2px(getContext(), distance8Pre);
        rectSettingWidth = DipUtil.dip2px(getContext(), rectSettingPre);
        rectSettingTopDistance = DipUtil.dip2px(getContext(), rectSettingTopDistancePre);
        distanceWidth = DipUtil.dip2px(getContext(), distanceWidthpre);
        distanceOuter = DipUtil.dip2px(getContext(), distanceOuterPre);
        float pointerStrokeWidth = DipUtil.dip2px(getContext(), 1);
        ovalR = DipUtil.dip2px(getContext(), ovalRPre);

        paint1 = new Paint();
        paint1.setStyle(Paint.Style.FILL);
        paint1.setTextSize(DipUtil.dip2px(getContext(), 16));
        // SRC_OVER composites the bitmap over whatever is already on the canvas using the bitmap's
        // own alpha.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        paint1.setXfermode(xfermode);


        paintofLightGrey = new Paint();
        paintofLightGrey.setStrokeWidth(DipUtil.dip2px(getContext(), 1));
        paintofLightGrey.setStyle(Paint.Style.FILL);
        // Low-alpha black; doDrawMainPic fills it over the picture so the picture appears slightly
        // darkened.
        paintofLightGrey.setColor(0x22000000);

        paint2 = new Paint();
        paint2.setStrokeWidth(DipUtil.dip2px(getContext(), 1));
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(0xff6F8DFF);

        paint3 = new Paint();
        // The stroke width is distanceWidth, so the corner brackets drawn with this paint are that
        // thick.
        paint3.setStrokeWidth(distanceWidth);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setColor(outColorInit);

        paint3White = new Paint();
        paint3White.setStrokeWidth(pointerStrokeWidth);
        paint3White.setStyle(Paint.Style.FILL);
        paint3White.setColor(0xffffffff);

        paint4 = new Paint();
        paint4.setStrokeWidth(DipUtil.dip2px(getContext(), 1));
        paint4.setStyle(Paint.Style.FILL);
        paint4.setColor(0xff666666);

        paint5White = new Paint();
        paint5White.setStrokeWidth(DipUtil.dip2px(getContext(), 1));
        paint5White.setStyle(Paint.Style.STROKE);
        paint5White.setColor(0xffffffff);

        paintOrange = new Paint();
        paintOrange.setStrokeWidth(DipUtil.dip2px(getContext(), 1));
        paintOrange.setStyle(Paint.Style.STROKE);
        paintOrange.setColor(0xffF67753);

        paintOrangeWidth = new Paint();
        paintOrangeWidth.setStrokeWidth(1);
        paintOrangeWidth.setStyle(Paint.Style.FILL);
        paintOrangeWidth.setColor(0xffF67753);

        paintBlack = new Paint();
        paintBlack.setStrokeWidth(DipUtil.dip2px(getContext(), 1));
        paintBlack.setStyle(Paint.Style.STROKE);
        paintBlack.setColor(0xff000000);

        paintDarkBg = new Paint();
        paintDarkBg.setStrokeWidth(DipUtil.dip2px(getContext(), 1));
        paintDarkBg.setStyle(Paint.Style.FILL);
        paintDarkBg.setColor(0xffBBBBBB);

        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(0xffffffff);
        paintText.setTextSize(DipUtil.dip2px(getContext(), 16));

        paintBitmap = new Paint();
        paintBitmap.setColor(0xff333333);
        paintBitmap.setStrokeWidth(DipUtil.dip2px(getContext(), 0.8f));
        paintBitmap.setStyle(Paint.Style.STROKE);
        paintBitmap.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        topOperationHeight = DipUtil.dip2px(getContext(), 80);

        // The raw layout values are set first and scaled below; the template rectangles must be
        // built only after that scaling, or they would use unscaled sizes.
        leftOperationDistance = 20;
        topOperationDistance = 20;
        operationDistanceWidth = 40;

        distanceOfHands = 12;
        leftOperationDistance = DipUtil.dip2px(getContext(), leftOperationDistance);
        topOperationDistance = DipUtil.dip2px(getContext(), topOperationDistance);
        operationDistanceWidth = DipUtil.dip2px(getContext(), operationDistanceWidth);

        distanceOfHands = DipUtil.dip2px(getContext(), distanceOfHands);
        // Taking the pre-scaling numbers 20, 20, 40 and 12 as an example, Top2 spans x 20..60,
        // Top1 spans x 3*20+40=100 to 60+80=140, both at y 20..60, and each hand square is inset
        // 12 on every side, so Hand1 is 112..128 by 32..48.
        editRectTop2 = new RectF(leftOperationDistance, topOperationDistance, leftOperationDistance + operationDistanceWidth, topOperationDistance + operationDistanceWidth);
        editRectTop1 = new RectF(leftOperationDistance * 3 + operationDistanceWidth, topOperationDistance, leftOperationDistance * 3 + operationDistanceWidth * 2, topOperationDistance + operationDistanceWidth);
        editRectHand2 = new RectF(leftOperationDistance + distanceOfHands, topOperationDistance + distanceOfHands, leftOperationDistance + operationDistanceWidth - distanceOfHands, topOperationDistance + operationDistanceWidth - distanceOfHands);
        editRectHand1 = new RectF(leftOperationDistance * 3 + operationDistanceWidth + distanceOfHands, topOperationDistance + distanceOfHands, leftOperationDistance * 3 + operationDistanceWidth * 2 - distanceOfHands, topOperationDistance + operationDistanceWidth - distanceOfHands);

        Log.i(TAG, "do it");
    }

    /**
     * Switches the source to the file and decodes it at once, so the next draw shows the new
     * picture; this method does not call invalidate itself.
     */
    public void setImagePath(String sourcePath) {
        sourceFile = sourcePath;
        selectViewType = SelectViewType.File;
        generateMainBitmap();
    }

    /**
     * Leaves the paints and template rectangles unset, like the one-argument constructor.
     */
    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: doDrawMainPic refreshes mDescRect, which doDrawEditItem then reads to
        // compute picture-relative coordinates, and items are painted last so they stay above the
        // picture.
        super.onDraw(canvas);
        doDrawTopArea(canvas);
        doDrawMainPic(canvas);
        doDrawEditItem(canvas);
    }

    /**
     * Screen rectangle the picture was last drawn into. It stays empty until a picture is drawn,
     * and the touch-release code clamps items against it.
     */
    RectF mDescRect = new RectF();

    private void doDrawTopArea(Canvas canvas) {
        float marginRight = DipUtil.dip2px(getContext(), 20);
        float settingWidth = DipUtil.dip2px(getContext(), 30);
        editRectSetting = new RectF(getMeasuredWidth() - marginRight - settingWidth, topOperationDistance, getMeasuredWidth() - marginRight, topOperationDistance + settingWidth);
        // A new gradient is made on every draw and set as the shader, so the toolbar fill uses the
        // two blues instead of the paint's plain colour; CLAMP repeats the end colours beyond the
        // gradient line.
        LinearGradient ln = new LinearGradient(0, 0, getMeasuredHeight(), topOperationHeight, 0xff77A9FF, 0xff5F7AFF, Shader.TileMode.CLAMP);
        paintDarkBg.setShader(ln);
        // Closed rectangle covering the full width and the toolbar height.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(getMeasuredWidth(), 0);
        path.lineTo(getMeasuredWidth(), topOperationHeight);
        path.lineTo(0, topOperationHeight);
        path.lineTo(0, 0);
        canvas.drawPath(path, paintDarkBg);
        canvas.drawLine(0, topOperationHeight, getMeasuredWidth(), topOperationHeight, paint4);

        if (dragBitmp == null || dragBitmp.isRecycled()) {
            dragBitmp = BitmapFactory.decodeResource(this.getResources(), dragRes);
        }

        if (settingBitmp == null || settingBitmp.isRecycled()) {
            settingBitmp = BitmapFactory.decodeResource(this.getResources(), settingRes);
        }


        Rect dragRect = new Rect(0, 0, dragBitmp.getWidth(), dragBitmp.getHeight());
        Rect settingRect = new Rect(0, 0, settingBitmp.getWidth(), settingBitmp.getHeight());
        // The whole drag bitmap is the source rect, so it is scaled into each hand square whatever
        // its pixel size.
        canvas.drawBitmap(dragBitmp, dragRect, editRectHand1, paint2);
        canvas.drawBitmap(dragBitmp, dragRect, editRectHand2, paint2);

        // Type 0 draws a horizontal double arrow in the right template and type 0.5 a vertical one
        // in the left, matching the 0 and 90 degree angles given to items created from them.
        doDrawAngelLine(canvas, editRectTop1, 0);
        doDrawAngelLine(canvas, editRectTop2, 0.5);

        // Places the hint 40 to the right of the right hand square, 10 below its vertical centre,
        // as a text baseline.
        float textX = editRectHand1.right + DipUtil.dip2px(getContext(), 40);
        float textY = (editRectHand1.top + editRectHand1.bottom) / 2 + DipUtil.dip2px(getContext(), 10);;
        canvas.drawText(hintText, textX, textY, paintText);
        // Corner brackets in the thick outer stroke, then a thin outline, framing each template.
        doDrawOuter(editRectTop1, canvas);
        doDrawOuter(editRectTop2, canvas);

        canvas.drawRect(editRectTop1, paintBitmap);
        canvas.drawRect(editRectTop2, paintBitmap);
        //draw split line
        canvas.drawLine(0, topOperationHeight, getMeasuredWidth(), topOperationHeight, paint4);
    }

    /**
     * Defaults only; the two-argument constructor overwrites these three values and scales them.
     */
    float distanceOfHands = 10;
    float leftOperationDistance = 20, topOperationDistance = 20;
    float operationDistanceWidth = 40;

    /**
     * Draws the template arrow for drugType exactly 0 or exactly 0.5 and nothing for any other
     * value. For 0, each end gets two arrowhead legs from (left + d/2, mid ± d/2) to the edge
     * point (left, mid) plus a shaft stub of length d, mirrored on the right; with d = 12 the legs
     * start 6 in and 6 up or down.
     */
    private void doDrawAngelLine(Canvas canvas, RectF rouding, double drugType) {
        if (drugType == 0) {
            Path angelPath = new Path();
            angelPath.moveTo(rouding.left + distanceOfHands / 2, (rouding.top + rouding.bottom) / 2 - distanceOfHands / 2);
            angelPath.lineTo(rouding.left, (rouding.top + rouding.bottom) / 2);
            angelPath.moveTo(rouding.left + distanceOfHands / 2, (rouding.top + rouding.bottom) / 2 + distanceOfHands / 2);
            angelPath.lineTo(rouding.left, (rouding.top + rouding.bottom) / 2);
            angelPath.lineTo(rouding.left + distanceOfHands, (rouding.top + rouding.bottom) / 2);

            angelPath.moveTo(rouding.right - distanceOfHands / 2, (rouding.top + rouding.bottom) / 2 - distanceOfHands / 2);
            angelPath.lineTo(rouding.right, (rouding.top + rouding.bottom) / 2);
            angelPath.moveTo(rouding.right - distanceOfHands / 2, (rouding.top + rouding.bottom) / 2 + distanceOfHands / 2);
            angelPath.lineTo(rouding.right, (rouding.top + rouding.bottom) / 2);

            angelPath.moveTo(rouding.right, (rouding.top + rouding.bottom) / 2);
            angelPath.lineTo(rouding.right - distanceOfHands, (rouding.top + rouding.bottom) / 2);
            canvas.drawPath(angelPath, paintBitmap);
        } else if (drugType == 0.5) {
            Path angelPath = new Path();
            angelPath.moveTo((rouding.left + rouding.right) / 2 - distanceOfHands / 2, rouding.top + distanceOfHands / 2);
            angelPath.lineTo((rouding.left + rouding.right) / 2, rouding.top);
            angelPath.moveTo((rouding.left + rouding.right) / 2 + distanceOfHands / 2, rouding.top + distanceOfHands / 2);
            angelPath.lineTo((rouding.left + rouding.right) / 2, rouding.top);
            angelPath.lineTo((rouding.left + rouding.right) / 2, rouding.top + distanceOfHands);

            angelPath.moveTo((rouding.left + rouding.right) / 2 - distanceOfHands / 2, rouding.bottom - distanceOfHands / 2);
            angelPath.lineTo((rouding.left + rouding.right) / 2, rouding.bottom);
            angelPath.moveTo((rouding.left + rouding.right) / 2 + distanceOfHands / 2, rouding.bottom - distanceOfHands / 2);
            angelPath.lineTo((rouding.left + rouding.right) / 2, rouding.bottom);
            angelPath.lineTo((rouding.left + rouding.right) / 2, rouding.bottom - distanceOfHands);
            canvas.drawPath(angelPath, paintBitmap);
        }
    }

    /**
     * Draws four L-shaped brackets, one per corner, each with arms reaching distanceOuter along
     * the edges. The brackets are pushed outward by half the stroke width, so the thick stroke
     * lies outside the rectangle's edge; the top-left one runs from (left - w/2, top + o) up to
     * (left - w/2, top - w/2) and then across to (left + o, top - w/2).
     */
    private void doDrawOuter(RectF rect3, Canvas canvas) {
        Path path2 = new Path();
        path2.moveTo(rect3.left - distanceWidth / 2, rect3.top + distanceOuter);
        path2.lineTo(rect3.left - distanceWidth / 2, rect3.top - distanceWidth / 2);
        path2.lineTo(rect3.left + distanceOuter, rect3.top - distanceWidth / 2);

        path2.moveTo(rect3.right + distanceWidth / 2, rect3.top + distanceOuter);
        path2.lineTo(rect3.right + distanceWidth / 2, rect3.top - distanceWidth / 2);
        path2.lineTo(rect3.right - distanceOuter, rect3.top - distanceWidth / 2);

        path2.moveTo(rect3.right + distanceWidth / 2, rect3.bottom - distanceOuter);
        path2.lineTo(rect3.right + distanceWidth / 2, rect3.bottom + distanceWidth / 2);
        path2.lineTo(rect3.right - distanceOuter, rect3.bottom + distanceWidth / 2);

        path2.moveTo(rect3.left - distanceWidth / 2, rect3.bottom - distanceOuter);
        path2.lineTo(rect3.left - distanceWidth / 2, rect3.bottom + distanceWidth / 2);
        path2.lineTo(rect3.left + distanceOuter, rect3.bottom + distanceWidth / 2);

        // Resets the colour before drawing, so this call does not depend on any colour set on
        // paint3 earlier.
        paint3.setColor(outColorInit);
        canvas.drawPath(path2, paint3);
    }

    /**
     * Fits the picture below the toolbar keeping its aspect ratio. If the picture is wider than or
     * as wide as it is tall, it fills the width and is centred vertically. Otherwise it fills the
     * area's height and is centred horizontally. Example: a view of 1080 by 1920 with a 240
     * toolbar leaves 1680; a 2000 by 1000 picture scales by 0.54 to a height of 540 and spans y
     * 840 - 270 + 240 = 810 to 1350.
     */
    private void doDrawMainPic(Canvas canvas) {
        // Decodes again if there is no bitmap yet or the old one was recycled. If decoding still
        // fails, nothing is drawn and mDescRect keeps its previous value.
        if (mainBitmap == null || mainBitmap.isRecycled()) {
            generateMainBitmap();
        }
        if (mainBitmap == null) {
            return;
        }

        Rect codeR = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
        int mainBitmapWidth = mainBitmap.getWidth();
        int mainBitmapHeight = mainBitmap.getHeight();
        float bitmapDescX1;
        float bitmapDescY1;
        float bitmapDescX2;
        float bitmapDescY2;
        // An int, so needMainHeight / 2 below is integer division and rounds down for odd heights;
        // getMeasuredWidth() / 2 behaves the same way.
        int needMainHeight = getMeasuredHeight() - topOperationHeight;
        if (mainBitmapWidth >= mainBitmapHeight) {
            // Dividing by (float)1 turns the width into a float, so the scale is a fractional
            // ratio instead of an integer quotient.
            float scale = getMeasuredWidth() / (mainBitmapWidth/ (float)1);
            float realDrawHeight = mainBitmapHeight * scale;
            bitmapDescX1 = (float)0;
            bitmapDescY1 = needMainHeight / 2 - realDrawHeight / 2 + topOperationHeight;
            bitmapDescX2 = (float)getMeasuredWidth();
            bitmapDescY2 = needMainHeight / 2 + realDrawHeight / 2+ topOperationHeight;
            mDescRect = new RectF(bitmapDescX1, bitmapDescY1, bitmapDescX2, bitmapDescY2);
        } else {
            // Portrait example: a 1000 by 2000 picture in a 1680-high area scales by 0.84 to a
            // width of 840, so in a 1080-wide view it spans x 540 - 420 = 120 to 960 and y 240 to
            // 1920.
            float scale = needMainHeight / (mainBitmapHeight/ (float)1);
            float realDrawWidth = mainBitmapWidth * scale;
            bitmapDescX1 = getMeasuredWidth() / 2 - realDrawWidth / 2;
            bitmapDescY1 = topOperationHeight;
            bitmapDescX2 = realDrawWidth / 2 + getMeasuredWidth() / 2;
            bitmapDescY2 = getMeasuredHeight();
            mDescRect = new RectF(bitmapDescX1, bitmapDescY1, bitmapDescX2, bitmapDescY2);
        }
        // Same bounds as mDescRect; filled with the translucent paint after the bitmap so the tint
        // lies over the picture.
        Path path = new Path();
        path.moveTo(bitmapDescX1, bitmapDescY1);
        path.lineTo(bitmapDescX2, bitmapDescY1);
        path.lineTo(bitmapDescX2, bitmapDescY2);
        path.lineTo(bitmapDescX1, bitmapDescY2);
        path.lineTo(bitmapDescX1, bitmapDescY1);
        canvas.drawBitmap(mainBitmap, codeR, mDescRect, paint1);
        canvas.drawPath(path, paintofLightGrey);
    }

    /**
     * The resource branch decodes bitmapRes. The file branch loads the file with its EXIF rotation
     * applied. If the file load returns null, it retries with inSampleSize 2, which halves each
     * dimension and keeps a quarter of the pixels. The retry never runs for the resource source.
     */
    private void generateMainBitmap() {
        if (selectViewType == SelectViewType.Resource) {
            mainBitmap = BitmapFactory.decodeResource(getResources(), bitmapRes);
        } else if (selectViewType == SelectViewType.File) {
            mainBitmap = getBitmapWithRightRotation(sourceFile);
        }
        if(mainBitmap == null  && selectViewType == SelectViewType.File) {
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = 2;
            mainBitmap = BitmapFactory.decodeFile(sourceFile, sampleOptions);
        }
    }


    /**
     * Maps only the EXIF rotate-90, rotate-180 and rotate-270 values to angles; every other
     * orientation value, and a failed EXIF read, leaves the angle at 0.
     */
    public static Bitmap getBitmapWithRightRotation(String fileName) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            int orien = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orien) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decodes at full resolution, whatever the EXIF step found; a null result ends the method
        // with null.
        android.graphics.Bitmap bm = BitmapFactory.decodeFile(fileName);

        if (degree == 0 || bm == null) return bm;

        // Rotates the whole bitmap with filtering enabled. If the rotation runs out of memory, the
        // unrotated bitmap is returned instead.
        Matrix m = new Matrix();
        m.postRotate(degree);
        android.graphics.Bitmap bitmap = null;
        try {
            bitmap = android.graphics.Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }catch (OutOfMemoryError e){
        }
        if (bitmap == null){
            bitmap = bm;
        }
        // When a separate rotated copy exists, the source is recycled to free its pixels; the two
        // references differ only in that case.
        if(bm != bitmap){
            bm.recycle();
        }
        return bitmap;
    }

     /**
      * Parcelable record of one placed rectangle: its screen rectangle, its angle in radians, the
      * frequence value sent to the settings screen, and the arrow tip points in screen and
      * picture-relative form. doRealDraw fills the tip points and the touch-release code fills
      * bitmapRectF.
      */
     static class EditItem implements Parcelable {
            public boolean isPressed = false;
            /**
             * Radians: doRealDraw passes it straight to sin and cos, and both setAngle and
             * template creation store radian values.
             */
            public double angel = 0;
            DragType dragType = DragType.MOVE;

            /**
             * rectF is in view coordinates; bitmapRectF is the same box relative to the picture's
             * top-left, set when a touch is released.
             */
            public RectF rectF;
            public RectF bitmapRectF;
            /**
             * Sent to the settings activity under the "speed" key.
             */
            double frequence = 0.5f;

            /**
             * Screen positions of the two arrow tips, rewritten on every draw of the item.
             */
            public float x1;
            public float x2;
            public float y1;
            public float y2;


            /**
             * Tip and top-left positions measured from the picture's corner in screen pixels; no
             * scale factor is applied.
             */
            public float bitmapleft;
            public float bitmaptop;
            public float bitmapx1;
            public float bitmapx2;
            public float bitmapy1;
            public float bitmapy2;
            EditItem() {
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them; any change to one side
             * must be mirrored in the other. dragType is not parcelled, so a restored item starts
             * with the initializer's MOVE.
             */
            protected EditItem(Parcel in) {
                isPressed = in.readByte() != 0;
                angel = in.readDouble();
                x1 = in.readFloat();
                x2 = in.readFloat();
                y1 = in.readFloat();
                y2 = in.readFloat();

                bitmapleft = in.readFloat();
                bitmaptop = in.readFloat();
                rectF = in.readParcelable(RectF.class.getClassLoader());
                bitmapRectF = in.readParcelable(RectF.class.getClassLoader());
                bitmapx1 = in.readFloat();
                bitmapx2 = in.readFloat();
                bitmapy1 = in.readFloat();
                bitmapy2 = in.readFloat();
                frequence = in.readDouble();
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeByte((byte) (isPressed ? 1 : 0));
                parcel.writeDouble(angel);
                parcel.writeFloat(x1);
                parcel.writeFloat(x2);
                parcel.writeFloat(y1);
                parcel.writeFloat(y2);
                parcel.writeFloat(bitmapleft);
                parcel.writeFloat(bitmaptop);
                parcel.writeParcelable(rectF, i);
                parcel.writeParcelable(bitmapRectF, i);
                parcel.writeFloat(bitmapx1);
                parcel.writeFloat(bitmapx2);
                parcel.writeFloat(bitmapy1);
                parcel.writeFloat(bitmapy2);
                parcel.writeDouble(frequence);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Parcelable requires this static CREATOR so Parcel can rebuild EditItem instances and
             * arrays.
             */
            public static final Creator<EditItem> CREATOR = new Creator<EditItem>() {
                @Override
                public EditItem createFromParcel(Parcel in) {
                    return new EditItem(in);
                }

                @Override
                public EditItem[] newArray(int size) {
                    return new EditItem[size];
                }
            };
        }

    /**
     * Base sizes ("Pre") and their scaled counterparts; the two-argument constructor replaces the
     * unprefixed values, so their initial values here only hold for the other constructors.
     */
    float distanceOuterPre = 15;
    float distanceOuter = 10;
    float distanceWidthpre = 15;
    float distanceWidth = 2;
    float ovalRPre = 10;
    float ovalR = 10;
    float rectSettingPre = 20;
    float rectSettingWidth = rectSettingPre;
    float rectSettingTopDistancePre = 16;
    float rectSettingTopDistance = rectSettingTopDistancePre;

    float distance2Pre = 2;
    float distance2 = distance2Pre;

    float distance4Pre = 4;
    float distance4 = distance4Pre;

    float distance6Pre = 6;
    float distance6 = distance6Pre;

    float distance8Pre = 8;
    float distance8 = distance8Pre;
    int outColorInit = 0xff000000;
    /**
     * Screen rectangle of the settings icon last drawn beside the selected item, and null when
     * nothing is selected; touchSetting hit-tests against it, so a settings tap depends on the
     * most recent draw.
     */
    RectF currentRectFSetting = null;


    /**
     * Draws items in list order, so later items cover earlier ones; inSubEdit searches in reverse
     * so the visually topmost item wins a touch.
     */
    private void doDrawEditItem(Canvas canvas) {
        for (int i = 0; i < editItems.size(); i++) {
            EditItem editItem = editItems.get(i);
            doRealDraw(editItem, canvas, false);
        }
    }

    /**
     * Draws the outline, the selection decorations and the rotated double arrow, and also writes
     * the arrow tip and picture-relative fields back into the item. Those fields are therefore
     * only current after the item has been drawn.
     */
    private void doRealDraw(EditItem editItem, Canvas canvas, boolean isOrange) {
        Path realPath = new Path();
        realPath.moveTo(editItem.rectF.left, editItem.rectF.top);
        realPath.lineTo(editItem.rectF.right, editItem.rectF.top);
        realPath.lineTo(editItem.rectF.right, editItem.rectF.bottom);
        realPath.lineTo(editItem.rectF.left, editItem.rectF.bottom);
        realPath.lineTo(editItem.rectF.left, editItem.rectF.top);

        if (currentEditItem == editItem) {
            // A square of side rectSettingWidth whose left edge lines up with the item's left
            // edge, lifted rectSettingTopDistance above the item's top.
            RectF settingRect = new RectF(editItem.rectF.left, editItem.rectF.top - rectSettingWidth - rectSettingTopDistance, editItem.rectF.left + rectSettingWidth, editItem.rectF.top - rectSettingTopDistance);

            if (settingBitmp == null || settingBitmp.isRecycled()) {
                settingBitmp = BitmapFactory.decodeResource(this.getResources(), settingRes);
            }
            Rect settingR = new Rect(0, 0, settingBitmp.getWidth(), settingBitmp.getHeight());
            canvas.drawBitmap(settingBitmp, settingR, settingRect, paintBitmap);
            // The escaped label string is drawn just right of the icon, with its baseline
            // distance4 above the icon's bottom.
            canvas.drawText("\u914d\u7f6e", settingRect.right + rectSettingTopDistance / 4, settingRect.bottom - distance4, paintText);
            currentRectFSetting = settingRect;
        }

        if (isOrange) {
            canvas.drawPath(realPath, paintOrange);
        } else {
            canvas.drawPath(realPath, paint5White);
        }

        if (currentEditItem == editItem) {
            Path path2 = new Path();
            path2.moveTo(editItem.rectF.left - distanceWidth / 2, editItem.rectF.top + distanceOuter);
            path2.lineTo(editItem.rectF.left - distanceWidth / 2, editItem.rectF.top - distanceWidth / 2);
            path2.lineTo(editItem.rectF.left + distanceOuter, editItem.rectF.top - distanceWidth / 2);

            path2.moveTo(editItem.rectF.right + distanceWidth / 2, editItem.rectF.top + distanceOuter);
            path2.lineTo(editItem.rectF.right + distanceWidth / 2, editItem.rectF.top - distanceWidth / 2);
            path2.lineTo(editItem.rectF.right - distanceOuter, editItem.rectF.top - distanceWidth / 2);

            path2.moveTo(editItem.rectF.right + distanceWidth / 2, editItem.rectF.bottom - distanceOuter);
            path2.lineTo(editItem.rectF.right + distanceWidth / 2, editItem.rectF.bottom + distanceWidth / 2);
            path2.lineTo(editItem.rectF.right - distanceOuter, editItem.rectF.bottom + distanceWidth / 2);

            path2.moveTo(editItem.rectF.left - distanceWidth / 2, editItem.rectF.bottom - distanceOuter);
            path2.lineTo(editItem.rectF.left - distanceWidth / 2, editItem.rectF.bottom + distanceWidth / 2);
            path2.lineTo(editItem.rectF.left + distanceOuter, editItem.rectF.bottom + distanceWidth / 2);
            // Filled circles of radius ovalR on the four corners mark the resize handles that
            // inSubEdit hit-tests.
            Paint pointPaint = isOrange ? paintOrangeWidth : paint3White;
            canvas.drawCircle(editItem.rectF.left, editItem.rectF.top, ovalR, pointPaint);
            canvas.drawCircle(editItem.rectF.right, editItem.rectF.top, ovalR, pointPaint);
            canvas.drawCircle(editItem.rectF.right, editItem.rectF.bottom, ovalR, pointPaint);
            canvas.drawCircle(editItem.rectF.left, editItem.rectF.bottom, ovalR, pointPaint);
        }

        double yDis = 0;
        double xDis = 0;
        // The shaft half-length is half the shorter side minus distance8. Example: a 200 by 100
        // item with distance8 = 8 gives minLength 100 and openDis 42, so at angle 0 the shaft runs
        // from centre - 42 to centre + 42 horizontally.
        double minLength = Math.min(editItem.rectF.bottom - editItem.rectF.top, editItem.rectF.right - editItem.rectF.left);
        double openDis = minLength / 2 - distance8;


        yDis = openDis * Math.sin(editItem.angel);
        xDis = openDis * Math.cos(editItem.angel);

        // Adding PI points to the opposite end of the shaft through the centre.
        double yDis1 = openDis * Math.sin(editItem.angel + Math.PI);
        double xDis1 = openDis * Math.cos(editItem.angel + Math.PI);

        float centerX = (editItem.rectF.right + editItem.rectF.left) / 2;
        float centerY = (editItem.rectF.top + editItem.rectF.bottom) / 2;
        float p1X = (float) ((editItem.rectF.right + editItem.rectF.left) / 2 + xDis);
        float p1Y = (float) ((editItem.rectF.top + editItem.rectF.bottom) / 2 + yDis);
        float p2X = (float) ((editItem.rectF.right + editItem.rectF.left) / 2 + xDis1);
        float p2Y = (float) ((editItem.rectF.top + editItem.rectF.bottom) / 2 + yDis1);

        // arrow head points relative to the center, before rotation
        float distanceTop1 = (float) (-minLength / 2 + distanceOfHands / 2 + distance4);
        float distanceTop2 = -distanceOfHands / 2;
        float distanceTop3 = (float) (minLength / 2 - distanceOfHands / 2 - distance4);
        float distanceTop4 = -distanceOfHands / 2;
        float distanceBottom1 = distanceTop3;
        float distanceBottom2 = distanceOfHands / 2;
        // The tips sit on the axis at ±(minLength/2 - distance4). With minLength 100, distance4 4
        // and distanceOfHands 12, the tips are at ±46 and the arrowhead bases at ±(50 - 6 - 4) =
        // ±40, each 6 to either side of the axis.
        float distanceBottom3 = (float) (-(minLength / 2 - distance4));
        float distanceBottom4 = (float) (minLength / 2 - distance4);

        // rotate the arrow head points by the item angle
        float s1x1 = (float) (distanceTop1 * Math.cos(editItem.angel) - distanceOfHands / 2 * Math.sin(editItem.angel));
        // The standard rotation x' = x cos a - y sin a, y' = x sin a + y cos a, applied to the
        // first head's base points (distanceTop1, +d/2) and (distanceTop1, -d/2).
        float s1y1 = (float) (distanceOfHands / 2 * Math.cos(editItem.angel) + distanceTop1 * Math.sin(editItem.angel));
        float s1x2 = (float) (distanceTop1 * Math.cos(editItem.angel) - distanceTop2 * Math.sin(editItem.angel));
        float s1y2 = (float) (distanceTop2 * Math.cos(editItem.angel) + distanceTop1 * Math.sin(editItem.angel));
        // The second head mirrors the first: its base points are (distanceTop3, -d/2) and
        // (distanceTop3, +d/2).
        float s2x1 = (float) (distanceTop3 * Math.cos(editItem.angel) - distanceTop4 * Math.sin(editItem.angel));
        float s2y1 = (float) (distanceTop4 * Math.cos(editItem.angel) + distanceTop3 * Math.sin(editItem.angel));
        float s2x2 = (float) (distanceBottom1 * Math.cos(editItem.angel) - distanceBottom2 * Math.sin(editItem.angel));
        float s2y2 = (float) (distanceBottom2 * Math.cos(editItem.angel) + distanceBottom1 * Math.sin(editItem.angel));

        // The tips have no sideways offset, so their rotation reduces to the axial distance times
        // cos and sin.
        float s3x = (float) (distanceBottom3 * Math.cos(editItem.angel));
        float s3y = (float) (distanceBottom3 * Math.sin(editItem.angel));
        float s4x = (float) (distanceBottom4 * Math.cos(editItem.angel));
        float s4y = (float) (distanceBottom4 * Math.sin(editItem.angel));

        // Each head is a two-leg stroke through its tip, followed by the shaft; with the numbers
        // above the shaft ends 4 short of each tip.
        Path realPath2 = new Path();
        realPath2.moveTo(centerX + s1x1, centerY + s1y1);
        realPath2.lineTo(centerX + s3x, centerY + s3y);
        realPath2.lineTo(centerX + s1x2, centerY + s1y2);

        realPath2.moveTo(centerX + s2x1, centerY + s2y1);
        realPath2.lineTo(centerX + s4x, centerY + s4y);
        realPath2.lineTo(centerX + s2x2, centerY + s2y2);

        realPath2.moveTo(p1X, p1Y);
        realPath2.lineTo(p2X, p2Y);
        editItem.x1 = centerX + s3x;
        editItem.x2 = centerX + s4x;

        editItem.y1 = centerY + s3y;
        editItem.y2 = centerY + s4y;
        // (view width - picture width) / 2 serves as the picture's left offset; it matches
        // mDescRect.left for both fit cases in doDrawMainPic because the picture is centred
        // horizontally.
        editItem.bitmapx1 = editItem.x1 - (getMeasuredWidth() - mDescRect.width()) / 2;
        editItem.bitmapx2 = editItem.x2 - (getMeasuredWidth() - mDescRect.width()) / 2;

        editItem.bitmapy1 = editItem.y1 - mDescRect.top;
        editItem.bitmapy2 = editItem.y2 - mDescRect.top;

        editItem.bitmapleft = editItem.rectF.left - (getMeasuredWidth() - mDescRect.width()) / 2;
        editItem.bitmaptop = editItem.rectF.top - mDescRect.top;
        if (isOrange) {
            canvas.drawPath(realPath2, paintOrange);
        } else {
            canvas.drawPath(realPath2, paint5White);
        }

    }

    /**
     * Insertion order is also stacking order: the last item is drawn on top and hit-tested first.
     */
    ArrayList<EditItem> editItems = new ArrayList<>();
    EditItem currentEditItem = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Checked in priority order: the settings icon of the selected item, then the
                // right template, then the left template, then existing items.
                if (touchSetting(event)) {
                    goToSetting();
                } else if (inOperation1(event)) {
                    currentDragType = DragType.MOVE;

                    EditItem editItem = new EditItem();
                    editItem.angel = 0;
                    editItem.rectF = new RectF(editRectTop1.left, editRectTop1.top, editRectTop1.right, editRectTop1.bottom);
                    editItems.add(editItem);
                    currentEditItem = editItem;
                    editItem.angel = 0;
                    if (currentEditItem != null) {
                        currentEditItem.isPressed = true;
                    }
                } else if (inOperation2(event)) {
                    currentDragType = DragType.MOVE;

                    EditItem editItem = new EditItem();
                    editItem.angel = 90;
                    editItem.rectF = new RectF(editRectTop2.left, editRectTop2.top, editRectTop2.right, editRectTop2.bottom);
                    editItems.add(editItem);
                    currentEditItem = editItem;
                    // Stored in radians: 90 / 180 * PI = PI/2, which makes the arrow vertical.
                    editItem.angel = 90 / 180.0 * Math.PI;
                    if (currentEditItem != null) {
                        currentEditItem.isPressed = true;
                        showEditDetail = true;
                    }
                } else {
                    // A press on empty space clears the selection and the stored icon rectangle,
                    // so a later tap where the icon was drawn does not open settings.
                    currentEditItem = inSubEdit(event);
                    if (currentEditItem != null) {
                        currentEditItem.isPressed = true;
                    } else {
                        currentRectFSetting = null;
                    }
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (currentEditItem != null && currentEditItem.isPressed) {
                    // do move action
                    float moveX = event.getX();
                    float moveY = event.getY();

                    // -1 marks the first move of a gesture; the delta is then taken from the press
                    // point. ACTION_UP resets the marker.
                    if (preX == -1) {
                        preX = downX;
                        preY = downY;
                    }
                    float distanceX = moveX - preX;
                    float distanceY = moveY - preY;
                    // MOVE shifts every edge by the delta. SCALE1 to SCALE4 move only the two
                    // edges that meet at the dragged corner: top-left, top-right, bottom-right and
                    // bottom-left. Example: SCALE3 with delta (10, -5) moves right by +10 and
                    // bottom by -5.
                    if (currentDragType == DragType.MOVE) {
                        RectF rectFNew = new RectF();
                        rectFNew.bottom = currentEditItem.rectF.bottom + distanceY;
                        rectFNew.top = currentEditItem.rectF.top + distanceY;
                        rectFNew.left = currentEditItem.rectF.left + distanceX;
                        rectFNew.right = currentEditItem.rectF.right + distanceX;
                        preX = moveX;
                        preY = moveY;
                        currentEditItem.rectF = rectFNew;
                    } else if (currentDragType == DragType.SCALE1) {
                        RectF rectFNew = new RectF();
                        rectFNew.bottom = currentEditItem.rectF.bottom;
                        rectFNew.top = currentEditItem.rectF.top + distanceY;
                        rectFNew.left = currentEditItem.rectF.left + distanceX;
                        rectFNew.right = currentEditItem.rectF.right;
                        preX = moveX;
                        preY = moveY;
                        currentEditItem.rectF = rectFNew;
                    } else if (currentDragType == DragType.SCALE2) {
                        RectF rectFNew = new RectF();
                        rectFNew.bottom = currentEditItem.rectF.bottom;
                        rectFNew.top = currentEditItem.rectF.top + distanceY;
                        rectFNew.left = currentEditItem.rectF.left;
                        rectFNew.right = currentEditItem.rectF.right + distanceX;
                        preX = moveX;
                        preY = moveY;
                        currentEditItem.rectF = rectFNew;
                    } else if (currentDragType == DragType.SCALE3) {
                        RectF rectFNew = new RectF();
                        rectFNew.bottom = currentEditItem.rectF.bottom + distanceY;
                        rectFNew.top = currentEditItem.rectF.top;
                        rectFNew.left = currentEditItem.rectF.left;
                        rectFNew.right = currentEditItem.rectF.right + distanceX;
                        preX = moveX;
                        preY = moveY;
                        currentEditItem.rectF = rectFNew;
                    }
                    if (currentDragType == DragType.SCALE4) {
                        RectF rectFNew = new RectF();
                        rectFNew.bottom = currentEditItem.rectF.bottom + distanceY;
                        rectFNew.top = currentEditItem.rectF.top;
                        rectFNew.left = currentEditItem.rectF.left + distanceX;
                        rectFNew.right = currentEditItem.rectF.right;
                        preX = moveX;
                        preY = moveY;
                        currentEditItem.rectF = rectFNew;
                    }

                    // A corner dragged past the opposite edge collapses the box to zero size on
                    // that axis instead of flipping it. Example: top dragged to 320 with bottom
                    // 310 becomes 310.
                    if (currentEditItem.rectF.top >= currentEditItem.rectF.bottom) {
                        currentEditItem.rectF.top = currentEditItem.rectF.bottom;
                    }
                    if (currentEditItem.rectF.left >= currentEditItem.rectF.right) {
                        currentEditItem.rectF.left = currentEditItem.rectF.right;
                    }

                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // do true operation
                if (currentEditItem == null) {
                    invalidate();
                    break;
                }
                // An item overlapping or touching any other item is removed first. Otherwise, an
                // item with no corner overlap with the picture is removed. Each case sets its own
                // escaped hint string, which the toolbar then shows.
                if (free(currentEditItem) == false) {
                    editItems.remove(currentEditItem);
                    hintText = "\u6447\u6446\u4f4d\u7f6e\u4e0d\u80fd\u91cd\u590d";
                } else if (inPicture(currentEditItem) == false) {
                    hintText = "\u6447\u6446\u4f4d\u7f6e\u9700\u8981\u5728\u56fe\u7247\u4e4b\u4e0a";
                    editItems.remove(currentEditItem);
                }



                // This clean-up also runs for an item just removed, so the gesture state is reset
                // either way.
                currentEditItem.isPressed = false;
                preX = -1;
                preY = -1;
                currentEditItem.dragType = null;

                // Clamps first to the toolbar and view bottom, then to the picture rectangle,
                // shrinking rather than moving the box. Example: left 50 against a picture
                // starting at 120 becomes 120.
                if (currentEditItem.rectF.top < topOperationHeight) {
                    currentEditItem.rectF.top = topOperationHeight;
                }
                if (currentEditItem.rectF.bottom > getMeasuredHeight()) {
                    currentEditItem.rectF.bottom = getMeasuredHeight();
                }
                if (currentEditItem.rectF.left < mDescRect.left) {
                    currentEditItem.rectF.left = mDescRect.left;
                }
                if (currentEditItem.rectF.right > mDescRect.right) {
                    currentEditItem.rectF.right = mDescRect.right;
                }

                if (currentEditItem.rectF.top < mDescRect.top) {
                    currentEditItem.rectF.top = mDescRect.top;
                }
                if (currentEditItem.rectF.bottom > mDescRect.bottom) {
                    currentEditItem.rectF.bottom = mDescRect.bottom;
                }

                if (currentEditItem.rectF.left < mDescRect.left) {
                    currentEditItem.rectF.left = mDescRect.left;
                }
                if (currentEditItem.rectF.right > mDescRect.right) {
                    currentEditItem.rectF.right = mDescRect.right;
                }

                // Picture-relative box in screen pixels. Example: an item at (200, 900, 400, 1000)
                // on a picture whose top-left is (0, 810) gets (200, 90, 400, 190).
                currentEditItem.bitmapRectF = new RectF();
                currentEditItem.bitmapRectF.left = currentEditItem.rectF.left - mDescRect.left;
                currentEditItem.bitmapRectF.top = currentEditItem.rectF.top - mDescRect.top;
                currentEditItem.bitmapRectF.right = currentEditItem.rectF.right - mDescRect.left;
                currentEditItem.bitmapRectF.bottom = currentEditItem.rectF.bottom - mDescRect.top;
                // A removed item is deselected so its settings icon is no longer drawn or
                // hit-tested.
                if (!editItems.contains(currentEditItem)) {
                    currentEditItem = null;
                    currentRectFSetting = null;
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Passes the selected item's radian angle and frequence. The context is cast to ShakeActivity,
     * so this view must be hosted in that activity, and the result returns to it under request
     * code 5.
     */
    private void goToSetting() {
        ToastUtils.show(this.getContext(), "\u8bbe\u7f6e");
        Intent intent = new Intent(this.getContext(), SettingSelectViewActivity.class);
        intent.putExtra("angel", currentEditItem.angel);
        intent.putExtra("speed", currentEditItem.frequence);
        ShakeActivity galeryPreviewActivity = (ShakeActivity) this.getContext();
        galeryPreviewActivity.startActivityForResult(intent, 5);
    }

    /**
     * Whether the touch hits the setting icon or its label of the current item.
     *
     * @param event
     * @return
     */
    private boolean touchSetting(MotionEvent event) {
        // The hit area pads the icon by distance8 on each side and extends right by
        // rectSettingTopDistance / 4 + 4 * distance8 to cover the label. With the base values 16
        // and 8, that is 4 + 32 = 36 beyond the icon.
        float x = event.getX();
        float y = event.getY();
        if (currentRectFSetting != null && x >= currentRectFSetting.left - distance8 && x <= currentRectFSetting.right + rectSettingTopDistance / 4 + distance8 * 4
                && y >= currentRectFSetting.top - distance8 && y <= currentRectFSetting.bottom + distance8) {
            return true;
        }
        return false;
    }

    /**
     * Per-gesture state: the press point, the previous move point with its -1 marker, and the drag
     * mode chosen on press.
     */
    float downX = 0;
    float downY = 0;
    float preX = -1;
    float preY = -1;
    DragType currentDragType = DragType.MOVE;

    /**
     * SCALE1 to SCALE4 name the corners clockwise from top-left, as inSubEdit assigns them and
     * ACTION_MOVE resizes them.
     */
    static enum DragType {
        MOVE, SCALE1, SCALE2, SCALE3, SCALE4
    }

    /**
     * Searches from the last item so the topmost item is found first. The corner zones,
     * ±distanceWidth around each corner, are tested before the interior, so a corner press resizes
     * instead of moves; the top-left zone reaches down to top + distanceOuter. It sets both the
     * item's drag type and the view's, and returns null when nothing is hit.
     */
    private EditItem inSubEdit(MotionEvent event) {
        for (int i = editItems.size() - 1; i >= 0; i--) {
            EditItem editItem = editItems.get(i);
            RectF rectF = editItem.rectF;
            float x = event.getX();
            float y = event.getY();
            if (x >= rectF.left - distanceWidth && x <= rectF.left + distanceWidth
                    && y >= rectF.top - distanceWidth && y <= rectF.top + distanceOuter) {
                editItem.dragType = DragType.SCALE1;
                currentDragType = DragType.SCALE1;
                return editItem;
            } else if (x >= rectF.right - distanceWidth && x <= rectF.right + distanceWidth
                    && y >= rectF.top - distanceWidth && y <= rectF.top + distanceWidth) {
                editItem.dragType = DragType.SCALE2;
                currentDragType = DragType.SCALE2;
                return editItem;
            } else if (x >= rectF.right - distanceWidth && x <= rectF.right + distanceWidth
                    && y >= rectF.bottom - distanceWidth && y <= rectF.bottom + distanceWidth) {
                editItem.dragType = DragType.SCALE3;
                currentDragType = DragType.SCALE3;
                return editItem;
            } else if (x >= rectF.left - distanceWidth && x <= rectF.left + distanceWidth
                    && y >= rectF.bottom - distanceWidth && y <= rectF.bottom + distanceWidth) {
                editItem.dragType = DragType.SCALE4;
                currentDragType = DragType.SCALE4;
                return editItem;
            } else if (x >= rectF.left && x <= rectF.right
                    && y >= rectF.top && y <= rectF.bottom) {
                editItem.dragType = DragType.MOVE;
                currentDragType = DragType.MOVE;
                return editItem;
            }
        }
        return null;
    }

    /**
     * True when any corner of the item lies inside the picture or any picture corner lies inside
     * the item, so a partial overlap is enough; an item wholly outside is rejected.
     */
    private boolean inPicture(EditItem editItem) {
        RectF inRectF = editItem.rectF;
        return pointIn(inRectF, mDescRect);
    }

    /**
     * False as soon as another item's box overlaps or touches this one; the bounds are closed, so
     * a shared edge such as right 100 meeting left 100 counts. It is true when the list holds no
     * other item.
     */
    private boolean free(EditItem editItem) {
        for (int i = 0; i < editItems.size(); i++) {
            EditItem editItem1 = editItems.get(i);
            if (editItem != editItem1) {
                // pointIn alone misses two rectangles crossing in a plus shape with no corner
                // inside the other; the interval test after it catches that case.
                boolean isIn = pointIn(editItem.rectF, editItem1.rectF)
                        || (editItem.rectF.left <= editItem1.rectF.right && editItem1.rectF.left <= editItem.rectF.right
                        && editItem.rectF.top <= editItem1.rectF.bottom && editItem1.rectF.top <= editItem.rectF.bottom);
                if (isIn) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tests each of the eight corners of the two rectangles against the other with inclusive
     * bounds.
     */
    private boolean pointIn(RectF rectFIn, RectF rectF) {
        if (rectFIn.left >= rectF.left && rectFIn.left <= rectF.right && rectFIn.top >= rectF.top && rectFIn.top <= rectF.bottom) {
            return true;
        }
        if (rectFIn.right >= rectF.left && rectFIn.right <= rectF.right && rectFIn.top >= rectF.top && rectFIn.top <= rectF.bottom) {
            return true;
        }
        if (rectFIn.right >= rectF.left && rectFIn.right <= rectF.right && rectFIn.bottom >= rectF.top && rectFIn.bottom <= rectF.bottom) {
            return true;
        }
        if (rectFIn.left >= rectF.left && rectFIn.left <= rectF.right && rectFIn.bottom >= rectF.top && rectFIn.bottom <= rectF.bottom) {
            return true;
        }
        if (rectF.left >= rectFIn.left && rectF.left <= rectFIn.right && rectF.top >= rectFIn.top && rectF.top <= rectFIn.bottom) {
            return true;
        }
        if (rectF.right >= rectFIn.left && rectF.right <= rectFIn.right && rectF.top >= rectFIn.top && rectF.top <= rectFIn.bottom) {
            return true;
        }
        if (rectF.right >= rectFIn.left && rectF.right <= rectFIn.right && rectF.bottom >= rectFIn.top && rectF.bottom <= rectFIn.bottom) {
            return true;
        }
        if (rectF.left >= rectFIn.left && rectF.left <= rectFIn.right && rectF.bottom >= rectFIn.top && rectF.bottom <= rectFIn.bottom) {
            return true;
        }
        return false;
    }

    /**
     * Drawn in the toolbar; set only when a released item is rejected.
     */
    private String hintText = "";

    /**
     * Inclusive bounds test against the right template square; inOperation2 does the same for the
     * left one.
     */
    private boolean inOperation1(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (x >= editRectTop1.left && x <= editRectTop1.right && y >= editRectTop1.top && y <= editRectTop1.bottom) {
            return true;
        }
        return false;
    }

    private boolean inOperation2(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (x >= editRectTop2.left && x <= editRectTop2.right && y >= editRectTop2.top && y <= editRectTop2.bottom) {
            return true;
        }
        return false;
    }

    /**
     * Converts degrees to radians for the selected item, for example 45 / (180 / PI) ≈ 0.785. The
     * divisor is a double, so integer input is not truncated. It does nothing when no item is
     * selected.
     */
    public void setAngle(int selectedItem) {
        if (currentEditItem != null) {
            currentEditItem.angel = selectedItem / (180 / Math.PI);
            invalidate();
        }
    }

    /**
     * Set by generateMainBitmap; doDrawMainPic decodes again if it is null or recycled.
     */
    Bitmap mainBitmap;
    /**
     * Set when an item is created from the left template.
     */
    boolean showEditDetail;
}
