/*
 * List adapter for diary history rows, binding each DiaryBean's digest and chart date to item type
 * 0.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistroyDiaryAdapter extends BaseAdapter {
    List<MultiItemEntity> data = new ArrayList<>();

    public HistroyDiaryAdapter(List<MultiItemEntity> data) {
        super(data);
        this.data = data;
        addItemType(0, R.layout.item_diary_history);
        addChildClickViewIds(R.id.ll_item_history);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        super.convert(holder, item);
        DiaryBean diaryBean = (DiaryBean) item;
        // Rows are numbered in reverse of their index: with 5 items, index 0 shows as 4 and index
        // 4 as 0; each item must be a DiaryBean.
        holder.setText(R.id.tv_history_item, data.size()-diaryBean.index-1 + ". " + diaryBean.digest);
        holder.setText(R.id.tv_diary, DateFormatUtil.getDateFormat(diaryBean.chartTime));


    }
}
