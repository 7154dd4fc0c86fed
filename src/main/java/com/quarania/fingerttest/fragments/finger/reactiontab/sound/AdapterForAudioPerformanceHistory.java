/*
 * Binds saved audio reaction-test results to rows of a history list: each AudioPerformanceBean
 * fills one item_rt_performance row, and the row's share view is registered as a child click
 * target so the hosting fragment receives those taps. A typeface set before binding is applied to
 * the large rank label.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.sound;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterForAudioPerformanceHistory extends BaseAdapter {
    public AdapterForAudioPerformanceHistory(List<MultiItemEntity> data) {
        super(data);
        // Only view type 0 is registered, which is the type AudioPerformanceBean always reports.
        addItemType(0, R.layout.item_rt_performance);
        addChildClickViewIds(R.id.tv_share);
    }

    private Typeface typeface;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Two fixed decimals, so an average of 123.456 is shown as "123.46ms".
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        super.convert(helper, multiItemEntity);
        // The cast assumes every item in the list is an AudioPerformanceBean.
        AudioPerformanceBean bean = (AudioPerformanceBean) multiItemEntity;
        helper.setText(R.id.tv_chenghao, bean.rankName);
        helper.setText(R.id.tv_time, DateFormatUtil.getDateFormatWithSeconds(bean.time));
        try {
            helper.setText(R.id.tv_property, format.format(bean.average) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_debt, bean.model + "");
        helper.setText(R.id.tv_counts, bean.minScore + "");

        final TextView tvChenghao = helper.getView(R.id.tv_view);

        // A null typeface means setTypeface was never called, so the layout's own font stays.
        if (null != typeface) {
            tvChenghao.setTypeface(typeface);
        }
        // The three-character "SSS" label is drawn at 40dp; every other value, including null,
        // gets 50dp.
        if ("SSS".equals(bean.rankNameSimple)) {
            tvChenghao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        } else {
            tvChenghao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
        }
        tvChenghao.setText(bean.rankNameSimple);
    }

}
