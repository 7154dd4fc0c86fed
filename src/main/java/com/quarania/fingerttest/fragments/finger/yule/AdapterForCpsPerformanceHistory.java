/*
 * Binds saved CPS test records to rows of item_cps_performance. Each item is cast to
 * CpsPerformanceBean, and its title, formatted time, CPS value, mode, click count and main text
 * are written into the row. The share button is registered as a child click view so the host's
 * item-child listener receives taps on it, and the main text uses the typeface the host passes to
 * setTypeface.
 */
package com.quarania.fingerttest.fragments.finger.yule;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.fragments.finger.jingji.DecimalFormatTool;
import com.quarania.fingerttest.fragments.finger.yule.beans.CpsPerformanceBean;

import java.util.List;

public class AdapterForCpsPerformanceHistory extends BaseAdapter{

    Typeface typeface ;
    public AdapterForCpsPerformanceHistory(List<MultiItemEntity> data) {
        super(data);
        // Only item type 0 is registered, so every entity must report type 0 and be a
        // CpsPerformanceBean, or the cast in convert throws ClassCastException.
        addItemType(0, R.layout.item_cps_performance);

        addChildClickViewIds(R.id.tv_share);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        CpsPerformanceBean cpsPerformanceBean = (CpsPerformanceBean) item;
        TextView tv_chenghao = helper.getView(R.id.tv_chenghao);
        tv_chenghao.setText(cpsPerformanceBean.levelDesc);
        helper.setText(R.id.tv_time, DateFormatUtil.getDateFormatWithSeconds(cpsPerformanceBean.time));
        helper.setText(R.id.tv_property, "" + DecimalFormatTool.format2dot(cpsPerformanceBean.cps));
        helper.setText(R.id.tv_debt, "" + cpsPerformanceBean.model);
        helper.setText(R.id.tv_counts, "" + cpsPerformanceBean.counts);

        TextView tv_view = helper.getView(R.id.tv_view);
        // Applied on every bind, so a typeface set after rows are shown takes effect only as rows
        // are rebound.
        tv_view.setTypeface(typeface);
        tv_view.setText(cpsPerformanceBean.mainText);
    }
}
