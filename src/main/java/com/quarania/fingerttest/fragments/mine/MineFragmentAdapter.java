/*
 * Binds each MineData row into the item_strategy layout and registers ll_item_mine as its
 * clickable child, which is how taps reach MineFragment.onItemChildClick. convert picks the
 * displayed text from the row's desc at bind time. The notice row gets an unread count, an empty
 * desc gets the promo label, the version row gets the installed version name, and the about row
 * gets a red dot while ClickRank.seniorHintActive holds.
 */
package com.quarania.fingerttest.fragments.mine;

import android.content.pm.PackageInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.analytics.NoticeClient;
import com.quarania.fingerttest.rank.ClickRank;
import com.quarania.fingerttest.utils.LiandianqiPromoUtil;

import java.util.List;

public class MineFragmentAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Matches the type MineData.getItemType returns, so every MineData row uses item_strategy.
     */
    public static final int TYPE_STRATEGY = 0;


    public MineFragmentAdapter(List<MultiItemEntity> list) {
        super(list);
        addItemType(TYPE_STRATEGY, R.layout.item_strategy);
        addChildClickViewIds(R.id.ll_item_mine);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_STRATEGY:
                String desc = ((MineData) item).desc;
                if ("通知中心".equals(desc)) {
                    // 通知中心：有未读时在副标题显示未读数
                    int unread = NoticeClient.unreadCount(getContext());
                    // With 3 unread the text reads "通知中心  ·  3 条新消息"; with 0 it is just the plain
                    // label.
                    helper.setText(R.id.tv_desc, unread > 0 ? "通知中心  ·  " + unread + " 条新消息" : desc);
                    break;
                } else if ("".equals(desc)) {
                    // 连点器行文案由 LiandianqiPromoUtil 提供，其余行直接显示原文案
                    helper.setText(R.id.tv_desc, LiandianqiPromoUtil.rowLabel(getContext()));
                } else if ("当前版本".equals(desc)) {
                    String version = "";
                    // Any lookup failure leaves version empty, which falls back to the bare label.
                    // With versionName "2.1" the row reads "当前版本  ·  V2.1".
                    try {
                        PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                        version = pInfo.versionName;
                    } catch (Exception e) {
                    }
                    if (null == version || version.length() == 0) {
                        helper.setText(R.id.tv_desc, desc);
                    } else {
                        helper.setText(R.id.tv_desc, desc + "  ·  V" + version);
                    }
                } else if (desc != null && desc.equals(getContext().getResources().getString(R.string.about))
                        && ClickRank.seniorHintActive(getContext())) {
                    // 进阶提示生效时，「关于」行末尾挂一个红色小点
                    SpannableString s = new SpannableString(desc + "  ●");
                    // Both spans cover only the last character, the appended dot, making it red
                    // and 0.7 size.
                    s.setSpan(new ForegroundColorSpan(0xFFF44336),
                            s.length() - 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new RelativeSizeSpan(0.7f),
                            s.length() - 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_desc, s);
                } else {
                    helper.setText(R.id.tv_desc, desc);
                }
                break;
        }
    }
}
