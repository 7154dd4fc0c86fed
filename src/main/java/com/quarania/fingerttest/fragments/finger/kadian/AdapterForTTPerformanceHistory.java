/*
 * Binds saved timing-test performance records to list rows. Each row shows a record's rank name,
 * its time with seconds, the average to one decimal place, the model and score fields, and a short
 * grade label drawn in a typeface set from outside.
 */
package com.quarania.fingerttest.fragments.finger.kadian;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.fragments.finger.reactiontab.reaction.RTPerformanceBean;

import java.util.List;

public class AdapterForTTPerformanceHistory extends BaseAdapter {
    Typeface typeface;

    public AdapterForTTPerformanceHistory(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_tt_performance);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        super.convert(holder, item);
        // Every item is cast to RTPerformanceBean, so the list may hold only that type; any other
        // entity throws ClassCastException here.
        RTPerformanceBean rtPerformanceBean = (RTPerformanceBean) item;
        holder.setText(R.id.tv_chenghao, rtPerformanceBean.rankName);
        holder.setText(R.id.tv_time, DateFormatUtil.getDateFormatWithSeconds(rtPerformanceBean.time));
        holder.setText(R.id.tv_property, "" + String.format("%.1f", rtPerformanceBean.average));
        holder.setText(R.id.tv_debt, "" + rtPerformanceBean.model);
        holder.setText(R.id.tv_counts, "" + rtPerformanceBean.minScore);
        TextView tvView = holder.getView(R.id.tv_view);
        // typeface stays null until setTypeface is called, and a null typeface leaves the label in
        // the default font.
        tvView.setTypeface(typeface);
        tvView.setText(rtPerformanceBean.rankNameSimple);
    }
}
