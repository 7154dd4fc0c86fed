/*
 * Binds locally saved release reaction-time results to list rows. Each item is cast to
 * ReleasePerformanceBean, and its title, time, average in milliseconds, mode, best score and short
 * rank tag are written to the row. The host can supply a typeface for the tag and receives
 * share-button taps.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.release;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterForReleasePerformanceHistory extends BaseAdapter {
    public AdapterForReleasePerformanceHistory(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_rt_performance);
        // Registers tv_share as a child-click target, so share taps are reported to the item-child
        // click listener that the host sets.
        addChildClickViewIds(R.id.tv_share);
    }

    /**
     * Two fixed decimals, so an average of 195.5 shows as "195.50ms".
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    private Typeface typeface;
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, MultiItemEntity item) {
        super.convert(viewHolder, item);
        ReleasePerformanceBean data = (ReleasePerformanceBean) item;
        viewHolder.setText(R.id.tv_chenghao,data.rankName);
        viewHolder.setText(R.id.tv_time, DateFormatUtil.getDateFormatWithSeconds(data.time));

        try {
            viewHolder.setText(R.id.tv_property, format.format(data.average) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 使用的模式
        viewHolder.setText(R.id.tv_debt, data.model + "");
        // 最优RT
        viewHolder.setText(R.id.tv_counts, data.minScore + "");
        TextView tvView = viewHolder.getView(R.id.tv_view);
        // Skipped when no typeface was set, which leaves the layout's font in place.
        if (typeface!=null)
        tvView.setTypeface(typeface);
        // The SSS tag is drawn at 40dp and every other tag at 50dp.
        if ("SSS".equals(data.rankNameSimple)) {
            tvView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40.0F);
        } else {
            tvView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50.0F);
        }

        // 1次模式隐藏分享按钮
        if ("1次模式".equals(data.model)) {
            // Both branches set visibility, so a recycled row never keeps the previous item's
            // state. INVISIBLE still keeps the button's space in the layout.
            viewHolder.getView(R.id.tv_share).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.getView(R.id.tv_share).setVisibility(View.VISIBLE);
        }

        tvView.setText(data.rankNameSimple);
    }
}
