/*
 * Binds saved performance records to list rows. Each item is cast to PerformanceBean, and its
 * title with a mode label, its time, money, debt, housing and main text are written into the
 * item_performance views. The typeface from setTypeface is applied to the main text and only takes
 * effect for rows bound after it is set.
 */
package com.quarania.fingerttest.fragments.startfromscratch.home;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.fragments.startfromscratch.work.PerformanceBean;

import java.util.List;

public class AdapterForPerformanceHistory extends BaseAdapter {

    Typeface typeface;

    public AdapterForPerformanceHistory(List<MultiItemEntity> data) {
        super(data);
        // Only view type 0 is registered, and the cast in convert requires every entry to be a
        // PerformanceBean.
        addItemType(0, R.layout.item_performance);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        PerformanceBean performanceBean = (PerformanceBean) item;
        // Unknown models fall back to the 90-day label
        String model = "90天";
        String chenghao = performanceBean.chengjiu;
        // Model 1 selects the 90-day morning-noon-evening label and model 2 the 365-day label. The
        // title and the label are joined with a middle dot, e.g. title T with model 2 shows
        // "T·365天".
        if (performanceBean.model == 1) {
            model = "90天-早-中-晚";
        } else if (performanceBean.model == 2) {
            model = "365天";
        }

        helper.setText(R.id.tv_chenghao, chenghao + "·" + model);

        helper.setText(R.id.tv_time, DateFormatUtil.getDateFormatWithSeconds(performanceBean.time));
        helper.setText(R.id.tv_property, "" + performanceBean.money);
        helper.setText(R.id.tv_debt, "" + performanceBean.debt);

        helper.setText(R.id.tv_zhuzhai, performanceBean.house);

        TextView tv_view = helper.getView(R.id.tv_view);
        tv_view.setTypeface(typeface);
        tv_view.setText(performanceBean.mainText);

        // The detail container is enabled on every bind, so a recycled row does not carry over a
        // disabled state.
        helper.setEnabled(R.id.ll_detail_performance, true);
    }
}
