/*
 * Binds each reaction-time history record to one row of a list: the row shows the sum of the
 * record's three scores, the three mode average times in seconds and when the record happened.
 * Clicks on the share button and on the row layout are reported to the adapter's child-click
 * listener.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import android.graphics.Typeface;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.util.List;

public class AdapterForHistoryReactionTimeReport extends BaseAdapter {

    Typeface typeface;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public AdapterForHistoryReactionTimeReport(List<MultiItemEntity> data) {
        super(data);
        // Items whose type is 0 are drawn with this row layout, so every item in the list must
        // report type 0.
        addItemType(0, R.layout.item_reaction_time_history_report);
        addChildClickViewIds(R.id.btn_share);
        addChildClickViewIds(R.id.ll_item_reaction_time_history_report);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // The cast means every item in the list must be a FinalResultBean, or binding throws
        // ClassCastException.
        FinalResultBean finalResultBean = (FinalResultBean) item;
        // The label shows the sum of score1, score2 and score3, formatted as a single number.
        helper.setText(R.id.tv_apm, "得分:" + NumberFormatUtil.formatNubmer(finalResultBean.score1 + finalResultBean.score2
                + finalResultBean.score3));
        helper.setText(R.id.tv_model1, "简单:" + NumberFormatUtil.formatNubmer(finalResultBean.simpleResultAverageTime) + "s");
        helper.setText(R.id.tv_model2, "选择:" + NumberFormatUtil.formatNubmer(finalResultBean.chooseResultAverageTime) + "s");
        helper.setText(R.id.tv_model3, "辨别:" + NumberFormatUtil.formatNubmer(finalResultBean.distinguishReactionAverageTime) + "s");
        helper.setText(R.id.tv_time, DateFormatUtil.getDateFormatWithSeconds(finalResultBean.happenTime));
    }
}
