/*
 * Binds saved APM results to rows of the item_apm layout. Every item must be a HistoryApmBean,
 * whose getItemType of 0 matches the single layout registered here. Each row shows the APM value,
 * readable labels for the three mode codes and the save time.
 */
package com.quarania.fingerttest.fragments.apm;

import android.graphics.Typeface;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;

import java.util.List;

public class AdapterForHistoryApm extends BaseAdapter {

    Typeface typeface;

    public AdapterForHistoryApm(List<MultiItemEntity> data) {
        super(data);
        // Item type 0 is the value HistoryApmBean.getItemType returns, so every history row uses
        // item_apm.
        addItemType(0, R.layout.item_apm);
        // Registering btn_share lets taps on it reach the adapter's child-click listener instead
        // of the row click.
        addChildClickViewIds(R.id.btn_share);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Any item that is not a HistoryApmBean throws ClassCastException here.
        HistoryApmBean ad = (HistoryApmBean) item;
        helper.setText(R.id.tv_apm, "APM:" + ad.apm + "/m");
        // These codes follow ApmFragment: 1 and 2 are numbers ascending and descending, 3 and 4
        // are letters A to Z and Z to A. A code outside 1 to 4 sets no text.
        if (ad.model1 == 1) {
            helper.setText(R.id.tv_model1, "模式：数字-正");
        } else if (ad.model1 == 2) {
            helper.setText(R.id.tv_model1, "模式：数字-反");
        } else if (ad.model1 == 3) {
            helper.setText(R.id.tv_model1, "模式：字母-正");
        } else if (ad.model1 == 4) {
            helper.setText(R.id.tv_model1, "模式：字母-反");
        }

        // Code 1 is the seven-at-a-time display and code 2 shows all buttons. Code 1 for model3
        // means no highlight and code 2 means highlight.
        if (ad.model2 == 1) {
            helper.setText(R.id.tv_model2, "显示：七项");
        } else if (ad.model2 == 2) {
            helper.setText(R.id.tv_model2, "显示：全部");
        }

        if (ad.model3 == 1) {
            helper.setText(R.id.tv_model3, "高亮：否");
        } else if (ad.model3 == 2) {
            helper.setText(R.id.tv_model3, "高亮：是");
        }
        //设置时间
        helper.setText(R.id.tv_time, DateFormatUtil.getDateFormatWithSeconds(ad.time));
    }
}
