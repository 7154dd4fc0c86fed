/*
 * Binds CampaignBusinessRow items to business-upgrade rows, showing the level, the current income
 * per period, a detail line and an upgrade button. The button is enabled only when the row is
 * unlocked, affordable and below its maximum level, and is dimmed otherwise. Detail text and
 * button label follow a fixed precedence: locked, then maximum level, then unaffordable, then
 * actionable. Taps on the button reach listeners through the child-click id registered in the
 * constructor.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/** 生意升级列表。 */
final class CampaignBusinessAdapter extends BaseAdapter {

    CampaignBusinessAdapter(List<MultiItemEntity> data) {
        super(data);
        // Registers the single view type 0, which matches CampaignBusinessRow.getItemType.
        addItemType(0, R.layout.item_long_campaign_business);
        addChildClickViewIds(R.id.ll_upgrade);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // The cast requires every item in the list to be a CampaignBusinessRow.
        CampaignBusinessRow row = (CampaignBusinessRow) item;
        helper.setText(R.id.tv_business_name, row.name);
        helper.setText(R.id.tv_business_summary,
                "等级 " + row.level + "/" + row.maximumLevel
                        + " · 当前收益 " + money(row.incomePerTurn) + "/时段");

        View upgradeButton = helper.getView(R.id.ll_upgrade);
        // The enabled state is computed once here; the branches below only set texts and colors.
        boolean enabled = row.unlocked && row.affordable && row.level < row.maximumLevel;
        upgradeButton.setEnabled(enabled);
        upgradeButton.setClickable(enabled);
        // Disabled buttons stay visible at 65% opacity.
        upgradeButton.setAlpha(enabled ? 1f : 0.65f);

        // Locked is checked first, so a locked row already at its maximum level still shows the
        // reputation gap.
        if (!row.unlocked) {
            // Clamped at 0 so that reputation above the requirement never shows a negative gap;
            // e.g. 120/100 shows 0.
            int missing = Math.max(0, row.requiredReputation - row.currentReputation);
            helper.setText(R.id.tv_business_detail,
                    "声望 " + row.currentReputation + "/" + row.requiredReputation
                            + " · 尚差 " + missing);
            helper.setText(R.id.ll_upgrade, "未解锁");
            helper.setTextColor(R.id.ll_upgrade, 0xFF999999);
            return;
        }

        if (row.level >= row.maximumLevel) {
            helper.setText(R.id.tv_business_detail, "项目已经稳定运转");
            helper.setText(R.id.ll_upgrade, "已满级");
            helper.setTextColor(R.id.ll_upgrade, 0xFF999999);
            return;
        }

        if (!row.affordable) {
            helper.setText(R.id.tv_business_detail,
                    "下次投入 " + money(row.nextCost) + " · 升级后 "
                            + money(row.nextIncomePerTurn) + "/时段");
            helper.setText(R.id.ll_upgrade, "现金不足");
            helper.setTextColor(R.id.ll_upgrade, 0xFF999999);
            return;
        }

        helper.setText(R.id.tv_business_detail,
                "下次投入 " + money(row.nextCost) + " · 升级后 "
                        + money(row.nextIncomePerTurn) + "/时段");
        // Level 0 means the business has not been opened yet, so the label reads "开办" instead of
        // "扩展".
        helper.setText(R.id.ll_upgrade, row.level == 0 ? "开办" : "扩展");
        helper.setTextColor(R.id.ll_upgrade, 0xFFF67753);
    }

    private static String money(long value) {
        // Negative amounts print as 0, and digits are grouped for the China locale, e.g. 1234567
        // becomes "1,234,567".
        return NumberFormat.getIntegerInstance(Locale.CHINA)
                .format(Math.max(0L, value));
    }
}
