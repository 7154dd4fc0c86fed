/*
 * Blurs a bitmap in place with the RenderScript Gaussian blur intrinsic. Each instance creates one
 * RenderScript context and reuses it on every call, while the input and output allocations and the
 * blur script are created per call and destroyed once the result is copied back.
 */
package com.quarania.fingerttest.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBitmapBlur {
    private RenderScript renderScript;

    public RenderScriptBitmapBlur(Context context) {
        renderScript = RenderScript.create(context);
    }

    public Bitmap getBlurBitmap(int radius, Bitmap bitmap) {
        //创建输入的Allocation
        Allocation allocationIn = Allocation.createFromBitmap(renderScript, bitmap);
        //根据输入的Allocation类型创建输出的Allocation
        Allocation allocationOut = Allocation.createTyped(renderScript, allocationIn.getType());

        // U8_4 means four unsigned 8-bit channels per pixel.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        //输入高斯模糊半径 25 为最大值 取值范围0<radius<=25
        scriptIntrinsicBlur.setRadius(radius);
        //设置输入的allocation
        scriptIntrinsicBlur.setInput(allocationIn);
        //把处理结果放入到输出的allocation中
        scriptIntrinsicBlur.forEach(allocationOut);
        //把输出的allocation中的图片数据导出到传入的bitmap中
        allocationOut.copyTo(bitmap);
        // These are released only after copyTo, because the output allocation must still hold data
        // when it is read.
        allocationIn.destroy();
        allocationOut.destroy();
        scriptIntrinsicBlur.destroy();

        // This is the caller's own bitmap object, now holding the blurred pixels.
        return bitmap;
    }

}
