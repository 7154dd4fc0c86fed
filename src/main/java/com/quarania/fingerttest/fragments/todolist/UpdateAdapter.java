package com.quarania.fingerttest.fragments.todolist;

import android.widget.ProgressBar;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.util.List;

public class UpdateAdapter extends BaseAdapter {

    public UpdateAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_updatelist_item);

        addChildClickViewIds(R.id.rl_todo_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        TodoBean tBean = (TodoBean)item;

        String content = tBean.content;
        // A 25-character entry shows its first 20 characters; entries of 20 or fewer are shown
        // whole.
        helper.setText(R.id.tv_item_name, content.length() > 20 ? content.substring(0, 20) : content);

        helper.setText(R.id.tv_time, DateFormatUtil.getDateFormatWithSeconds(tBean.updateTime));
        helper.setText(R.id.tv_progress,NumberFormatUtil.formatNubmer(tBean.progress*100/10000.0) + "%");

        ProgressBar pb_item = helper.findView(R.id.pb_item);
        pb_item.setEnabled(false);
        pb_item.setProgress(tBean.progress);
    }
}
