/*
 * Binds each TrajectoryRecordBean to an item_trajectory_history row through BaseQuickAdapter,
 * showing mode, level, CPS to two decimals, a click-count sentence and the test time.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.jingji.DecimalFormatTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterForTrajectoryHistory extends BaseQuickAdapter<TrajectoryRecordBean, BaseViewHolder> {

    /**
     * One formatter is reused for every row; new Date treats testTime as epoch milliseconds,
     * formatted in the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public AdapterForTrajectoryHistory(List<TrajectoryRecordBean> data) {
        super(R.layout.item_trajectory_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrajectoryRecordBean item) {
        helper.setText(R.id.tv_mode, item.modeDesc);
        helper.setText(R.id.tv_level, item.levelDesc);
        helper.setText(R.id.tv_cps, DecimalFormatTool.format2dot(item.cps));
        helper.setText(R.id.tv_clicks, "共点击 " + item.clicks + " 次");
        helper.setText(R.id.tv_time, sdf.format(new Date(item.testTime)));
    }
}
