/*
 * Binds locally stored reaction-time results into history rows, one RTPerformanceBean per row of
 * view type 0. Each row shows the rank name, test time, average in milliseconds, mode and best
 * score, plus a large grade label drawn in the font passed to setTypeface, which should be set
 * before rows are bound.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.reaction;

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

public class AdapterForRTPerformanceHistory extends BaseAdapter {

    public AdapterForRTPerformanceHistory(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_rt_performance);
        // Registering tv_share lets the hosting fragment receive taps on it through its
        // child-click listener.
        addChildClickViewIds(R.id.tv_share);
    }

    Typeface typeface;
    public void setTypeface(Typeface typeface){
        this.typeface = typeface;
    }
    /**
     * Two fixed decimals, so an average of 183.456 shows as "183.46ms".
     */
    DecimalFormat format = new DecimalFormat("0.00");


    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        RTPerformanceBean bean = (RTPerformanceBean) item;

        helper.setText(R.id.tv_chenghao,bean.rankName);
        helper.setText(R.id.tv_time, DateFormatUtil.getDateFormatWithSeconds(bean.time));
        try {
            helper.setText(R.id.tv_property, format.format(bean.average)+"ms");
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tv_debt,bean.model+"");
        helper.setText(R.id.tv_counts,bean.minScore+"");
        TextView tv_view = helper.getView(R.id.tv_view);
        tv_view.setTypeface(typeface);
        // Text size is set in both branches because rows are recycled; setting it in one branch
        // only would let a reused row keep the previous row's size.
        if(("SSS").equals(bean.rankNameSimple)){
            tv_view.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
        }else{
            tv_view.setTextSize(TypedValue.COMPLEX_UNIT_SP,50);
        }
        // 1次模式的成绩不显示分享按钮
        if("1次模式".equals(bean.model)){
            helper.setVisible(R.id.tv_share,false);
        }else{
            helper.setVisible(R.id.tv_share,true);
        }
        tv_view.setText(bean.rankNameSimple);
    }
}
