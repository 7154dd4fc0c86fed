/*
 * Binds a two-type list. Type 0 items are LipColorBeanParent groups, laid out as rows of up to
 * five inflated swatch cells. Type 1 is a single teaser panel. Groups whose position is above
 * currentLipLevel, and the teaser while the level is 4 or below, are covered by a blurred snapshot
 * of their own rendering. Snapshots are cached in storeBitmaps so each is blurred only once.
 * setWidth supplies cell sizes, the level, the typeface and the blur helper, and must be called
 * before any blurred item is bound.
 */
package com.quarania.fingerttest.fragments.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.beans.LipColorBean;
import com.quarania.fingerttest.fragments.beans.LipColorBeanParent;
import com.quarania.fingerttest.utils.DipUtil;
import com.quarania.fingerttest.utils.RenderScriptBitmapBlur;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllLipStickAdapter extends BaseAdapter {

    /**
     * Created only in setWidth, so setWidth has to run before a locked group or the teaser is
     * drawn.
     */
    private RenderScriptBitmapBlur mRenderScriptGaussianBlur;

    /**
     * Keys are the group position written as a decimal string, and "5" for the teaser's snapshot.
     */
    private Map<String, Bitmap> storeBitmaps = new HashMap<>();
    private String TAG = "AllLipStickAdapter";
    public AllLipStickAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_lipstick_all);
        addItemType(1, R.layout.item_curious);
    }

    /**
     * width is each cell's width in pixels; width2 is the left padding of the group heading and
     * divider. Both stay at 60 until setWidth is called.
     */
    public int width = 60;
    public int width2 = 60;
    public void setWidth(int width, int width2, int currentLipLevel, Context context,Typeface face) {
        this.width = width;
        this.width2 = width2;
        this.currentLipLevel = currentLipLevel;
        this.face = face;
        mRenderScriptGaussianBlur = new RenderScriptBitmapBlur(context);
    }

    private Typeface face;
    private int currentLipLevel = 0;
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        LipColorBean data;
        if(helper.getItemViewType() == 0){
            LipColorBeanParent lipColorBeanParent = (LipColorBeanParent) item;
            LinearLayout ll_container = helper.findView(R.id.ll_container);

            // The drawing cache must be on for getDrawingCache in the draw listener to return a
            // snapshot of the rendered rows.
            ll_container.setDrawingCacheEnabled(true);

            // Holders are recycled, so cells from a previously bound group are cleared before
            // rebuilding.
            ll_container.removeAllViews();
            LinearLayout llsub = new LinearLayout(getContext());
            llsub.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < lipColorBeanParent.listStickBeans.size(); i++) {
                data = (LipColorBean) lipColorBeanParent.listStickBeans.get(i);
                // A row is committed once it already holds five cells. For example, 12 items give
                // rows of 5, 5 and 2, with the last row added after the loop. An empty list still
                // adds one empty row.
                if(llsub.getChildCount()>=5){
                    ll_container.addView(llsub);
                    llsub = new LinearLayout(getContext());
                    llsub.setOrientation(LinearLayout.HORIZONTAL);
                }

                LinearLayout sb = (LinearLayout) View.inflate(getContext(), R.layout.item_lipstick_sub, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each cell is width pixels wide and 80dp tall, with a 5dp bottom margin.
                params.width = width;
                params.height = DipUtil.dip2px(getContext(),80);
                params.bottomMargin = DipUtil.dip2px(getContext(),5);
                sb.setLayoutParams(params);
                ImageView imageView = (ImageView) sb.findViewById(R.id.iv_lipstick_color);


                TextView tv_desc = (TextView) sb.findViewById(R.id.tv_desc);
                // A color of 0 means no color was set, so the image resource is shown instead.
                if(data.color!=0) {
                    imageView.setBackgroundColor(data.color);
                } else {
                    imageView.setImageResource(data.imageRes);
                }
                // The label falls back from desc2 to desc3 to desc1, taking the first that is
                // non-empty.
                String desc = data.desc2;
                if(TextUtils.isEmpty(desc)){
                    desc = data.desc3;
                }
                if(TextUtils.isEmpty(desc)){
                    desc = data.desc1;
                }
                tv_desc.setText(desc);
                llsub.addView(sb);
            }
            ll_container.addView(llsub);


            TextView tv_desc = helper.getView(R.id.tv_desc);
            LinearLayout ll_line = helper.getView(R.id.ll_line);
            // Only the left padding changes; the divider copies the heading's top, right and
            // bottom padding so the two line up.
            tv_desc.setPadding(width2,tv_desc.getPaddingTop(),tv_desc.getPaddingRight(),tv_desc.getPaddingBottom());
            tv_desc.setText(lipColorBeanParent.brand);
            ll_line.setPadding(width2,tv_desc.getPaddingTop(),tv_desc.getPaddingRight(),tv_desc.getPaddingBottom());
            ImageView iv_blur = helper.getView(R.id.iv_blur);
            // A group is locked when its position is above the current level. For example, with
            // currentLipLevel 2, the groups at positions 3 and up are blurred.
            if(lipColorBeanParent.position > currentLipLevel){
                Bitmap bitmap = storeBitmaps.get("" + lipColorBeanParent.position);
                Log.i(TAG, "");
                // Without a usable cached snapshot, the blur waits for a draw pass, because the
                // container has no pixels or size until it has been drawn.
                if(bitmap == null || bitmap.isRecycled()) {
                    // Blur the rendered row once it has been drawn and cache the result
                    ll_container.getViewTreeObserver().addOnDrawListener(
                            new ViewTreeObserver.OnDrawListener() {
                                @Override
                                public void onDraw() {
                                    // Once a snapshot is cached, every later draw returns here at
                                    // once, so the blur is computed only on the first draw.
                                    if(storeBitmaps.get("" + lipColorBeanParent.position) != null && !storeBitmaps.get("" + lipColorBeanParent.position).isRecycled()) {
                                        return;
                                    }
                                    Bitmap srcBitMap = ll_container.getDrawingCache();
                                    iv_blur.setVisibility(View.VISIBLE);
                                    FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) iv_blur.getLayoutParams();
                                    // The overlay is sized to the container so the blurred copy
                                    // covers exactly the area it replaces.
                                    flParams.width = ll_container.getWidth();
                                    flParams.height = ll_container.getHeight();
                                    iv_blur.setLayoutParams(flParams);
                                    Bitmap bitMapBlur = mRenderScriptGaussianBlur.getBlurBitmap(25,srcBitMap);
                                    iv_blur.setImageBitmap(bitMapBlur);
                                    // INVISIBLE rather than GONE keeps the container's size, so
                                    // the overlay stays correctly sized.
                                    ll_container.setVisibility(View.INVISIBLE);

                                    storeBitmaps.put("" +lipColorBeanParent.position, bitMapBlur);
                                }
                            }
                    );
                } else {
                    iv_blur.setImageBitmap(storeBitmaps.get("" + lipColorBeanParent.position));
                    // A recycled holder may come from an unlocked row, so the blurred copy is
                    // shown over a hidden container here too.
                    iv_blur.setVisibility(View.VISIBLE);
                    ll_container.setVisibility(View.INVISIBLE);
                }
                tv_desc.setText("" + lipColorBeanParent.brand);
            } else {
                // A recycled holder may have hidden the container and shown the blur for a locked
                // row, so both are restored for unlocked rows.
                ll_container.setVisibility(View.VISIBLE);
                iv_blur.setVisibility(View.GONE);
            }
            if(lipColorBeanParent.position == currentLipLevel){
                tv_desc.setText("" + lipColorBeanParent.brand);
            }
        } else {
            // Teaser panel: it uses the supplied typeface and is blurred with the same snapshot
            // approach, cached under "5".
            TextView tv_shijing = helper.getView(R.id.tv_shijing);
            FrameLayout fl_render = helper.getView(R.id.fl_render);
            ImageView iv_blur = helper.getView(R.id.iv_blur);
            tv_shijing.setTypeface(face);
            fl_render.setDrawingCacheEnabled(true);
            // At level 5 and above this branch leaves the overlay and panel as they are.
            if(currentLipLevel <=4){
                Bitmap bitmap = storeBitmaps.get("5");
                Log.i(TAG, "");
                if(bitmap == null || bitmap.isRecycled()){

                    fl_render.getViewTreeObserver().addOnDrawListener(
                            new ViewTreeObserver.OnDrawListener() {
                                @Override
                                public void onDraw() {
                                    if(storeBitmaps.get("5") != null && !storeBitmaps.get("5").isRecycled()){
                                        return;
                                    }
                                    Bitmap srcBitMap = fl_render.getDrawingCache();
                                    iv_blur.setVisibility(View.VISIBLE);
                                    FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) iv_blur.getLayoutParams();
                                    flParams.width = fl_render.getWidth();
                                    flParams.height = fl_render.getHeight();
                                    iv_blur.setLayoutParams(flParams);
                                    Bitmap bitMapBlur = mRenderScriptGaussianBlur.getBlurBitmap(25,srcBitMap);
                                    // The blurred result is blurred a second time, each pass at
                                    // radius 25, giving a stronger blur than a single pass.
                                    Bitmap bitMapBlur2 = mRenderScriptGaussianBlur.getBlurBitmap(25,bitMapBlur);
                                    iv_blur.setImageBitmap(bitMapBlur2);
                                    fl_render.setVisibility(View.INVISIBLE);

                                    storeBitmaps.put("5", bitMapBlur2);
                                }
                            }
                    );
                    // Returns so the cached-bitmap line below is skipped; the listener fills the
                    // overlay on the next draw.
                    return;
                }

                iv_blur.setImageBitmap(bitmap);
            }



        }


    }
}
