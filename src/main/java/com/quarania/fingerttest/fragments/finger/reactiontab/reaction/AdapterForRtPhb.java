/*
 * Renders leaderboard rows from LeaderboardBean items: the rank number with podium colours for
 * places 1 to 3, avatar text, formatted RT, a nickname with a dimmed suffix, location and test
 * time. A malformed RT or time string falls back to its raw text instead of stopping the row from
 * binding.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.reaction;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.finger.yule.cpsphb.LeaderboardBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterForRtPhb extends BaseAdapter {
    /**
     * Formats epoch-millisecond test times in the device locale; one instance serves all rows.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public AdapterForRtPhb(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_leaderboard_rt);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        LeaderboardBean bean = (LeaderboardBean) item;
        
        int rank = bean.rank;
        TextView tvRank = helper.getView(R.id.tv_rank);
        tvRank.setText(String.valueOf(rank));
        
        // Colour and size are set in every branch so that a view recycled from a podium row does
        // not keep gold text at rank 4 or lower.
        if (rank == 1) {
            tvRank.setTextColor(Color.parseColor("#FFD700")); // 金
            tvRank.setTextSize(24);
        } else if (rank == 2) {
            tvRank.setTextColor(Color.parseColor("#C0C0C0")); // 银
            tvRank.setTextSize(22);
        } else if (rank == 3) {
            tvRank.setTextColor(Color.parseColor("#CD7F32")); // 铜
            tvRank.setTextSize(22);
        } else {
            tvRank.setTextColor(Color.parseColor("#999999"));
            tvRank.setTextSize(18);
        }

        helper.setText(R.id.tv_avatar, bean.avatar);
        helper.setText(R.id.tv_rt, formatRt(bean.rt)); // 格式化一下，保留1位小数
        
        TextView tvNickname = helper.getView(R.id.tv_nickname);
        tvNickname.setText(formatNickname(bean.nickname));
        
        // 显示归属地图标
        helper.setText(R.id.tv_location, "🌍 " + bean.location);

        String formattedTime;
        try {
            // bean.time is expected to hold milliseconds as text; an empty or non-numeric value
            // throws, and the raw string is shown instead.
            long timeLong = Long.parseLong(bean.time);
            formattedTime = sdf.format(new Date(timeLong));
        } catch (Exception e) {
            formattedTime = bean.time;
        }

        helper.setText(R.id.tv_desc, bean.mode + " | 最佳RT: " + formatRt(bean.bestRt));
        helper.setText(R.id.tv_full_time, formattedTime);
    }

    /**
     * Rounds a numeric string to one decimal, so "183.46" becomes "183.5"; null or non-numeric
     * input is returned unchanged.
     */
    private String formatRt(String rawRt) {
        try {
            DecimalFormat df = new DecimalFormat("0.0");
            double rtVal = Double.parseDouble(rawRt);
            return df.format(rtVal);
        } catch (Exception e) {
            return rawRt;
        }
    }

    /**
     * Everything from the first "#" to the end is drawn at 75% size in grey, so "abc#1234" keeps
     * "abc" at full size; names without "#" and empty names are returned as they are.
     */
    private CharSequence formatNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) return nickname;
        int index = nickname.indexOf("#");
        if (index != -1) {
            SpannableString spannable = new SpannableString(nickname);
            spannable.setSpan(new RelativeSizeSpan(0.75f), index, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#AAAAAA")), index, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        return nickname;
    }
}
