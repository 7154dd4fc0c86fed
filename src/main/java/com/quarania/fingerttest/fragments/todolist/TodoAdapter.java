package com.quarania.fingerttest.fragments.todolist;

import android.widget.ProgressBar;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.util.List;

public class TodoAdapter extends BaseAdapter {

    public TodoAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_todolist_item);

        addChildClickViewIds(R.id.rl_todo_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        TodoBean tBean = (TodoBean)item;
        helper.setText(R.id.tv_item_name, tBean.title);

        helper.setText(R.id.tv_create_time, TimeStrUtil.getTimeStr(tBean.createTime));
        // Example: an endProgress of 7550 gives 75.5, which is formatted and followed by a percent
        // sign.
        helper.setText(R.id.tv_progress, NumberFormatUtil.formatNubmer(tBean.endProgress/100.0) + "%");
        // Type "2" rows show the fixed span from createTime to endTime; for example, 7,200,000 ms
        // gives "2小时". Other rows show time since creation, which keeps growing.
        if ("2".equals(tBean.type)) {
            long maxTime = tBean.endTime - tBean.createTime;
            helper.setText(R.id.tv_time, "耗时:" + TimeStrUtil.getTimeStrOfDistance(maxTime));
        } else {
            helper.setText(R.id.tv_time,"耗时:" + TimeStrUtil.getTimeStr(tBean.createTime));
        }
        helper.setText(R.id.tv_updatecount, tBean.updateCount + "次更新");

        ProgressBar pb_item = helper.findView(R.id.pb_item);
        pb_item.setEnabled(false);
        pb_item.setProgress(tBean.endProgress);
    }
}
