/*
 * Binds CPS performance history rows: every item is item type 0 and is cast to CpsPerformanceBean,
 * and taps on the share view are reported as child clicks.
 */
package com.quarania.fingerttest.fragments.finger.jingji;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.fragments.finger.yule.beans.CpsPerformanceBean;

import java.util.List;

public class AdapterForCpsJingjiPerformanceHistory extends BaseAdapter {
    public AdapterForCpsJingjiPerformanceHistory(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_cps_performance_jingji);
        addChildClickViewIds(R.id.tv_share);
    }

    /**
     * Applied only to tv_view. Rows already bound keep their old typeface until they are bound
     * again, so set this before data is shown.
     */
    Typeface typeface;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Every item must be a CpsPerformanceBean, or this cast throws.
        CpsPerformanceBean cpsPerformanceBean = (CpsPerformanceBean) item;
        helper.setText(R.id.tv_chenghao,cpsPerformanceBean.levelDesc);
        helper.setText(R.id.tv_time,DateFormatUtil.getDateFormatWithSeconds(cpsPerformanceBean.time));
        // Shown with two decimals, for example 7.456 becomes "7.46".
        helper.setText(R.id.tv_property,""+DecimalFormatTool.format2dot(cpsPerformanceBean.cps));
        helper.setText(R.id.tv_debt,""+cpsPerformanceBean.model);
        helper.setText(R.id.tv_counts,""+cpsPerformanceBean.counts);
        TextView textView = helper.getView(R.id.tv_view);
        textView.setTypeface(typeface);
        textView.setText(cpsPerformanceBean.mainText);
    }
}
