/*
 * Renders leaderboard rows from LeaderboardBean items that are filled in by the ranking fragment.
 * The rank number is colored and sized by place, RT values go through formatRt and the nickname
 * goes through formatNickname. The time string is shown as a formatted date when it parses as
 * epoch milliseconds.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.release;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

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

public class AdapterForRtReleasePhb extends BaseAdapter {
    public AdapterForRtReleasePhb(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_leaderboard_rt_release);
    }

    /**
     * One instance is reused for every row that this adapter binds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, MultiItemEntity item) {
        super.convert(viewHolder, item);
        LeaderboardBean data = (LeaderboardBean) item;

        int rank = data.rank;
        TextView tvRank = viewHolder.getView(R.id.tv_rank);
        tvRank.setText(String.valueOf(rank));

        // 前三名特殊高亮
        if (rank == 1) {
            tvRank.setTextColor(Color.parseColor("#FFD700"));
            tvRank.setTextSize(24f);
        } else if (rank == 2) {
            tvRank.setTextColor(Color.parseColor("#C0C0C0"));
            tvRank.setTextSize(22f);
        } else if (rank == 3) {
            tvRank.setTextColor(Color.parseColor("#CD7F32"));
            tvRank.setTextSize(22f);
        } else {
            tvRank.setTextColor(Color.parseColor("#777777"));
            tvRank.setTextSize(18f);
        }

        viewHolder.setText(R.id.tv_avatar, data.avatar);

        // 格式化 RT，保留一位小数 (例如 195.0)
        viewHolder.setText(R.id.tv_rt, formatRt(data.rt));

        // 处理昵称富文本：井号及以后的部分字号缩小、颜色变浅
        TextView tvNickname = viewHolder.getView(R.id.tv_nickname);
        tvNickname.setText(formatNickname(data.nickname));

        viewHolder.setText(R.id.tv_location, "🌍 " + data.location);

        String formattedTime;
        try {
            // time is read as epoch milliseconds in text form. A non-numeric or null value throws,
            // and the raw string is shown instead.
            long timeStamp = Long.parseLong(data.time);
            formattedTime = sdf.format(new Date(timeStamp));
        } catch (Exception e) {
            formattedTime = data.time;
        }

        // 显示模式和该账号最佳成绩（也格式化为一位小数）
        viewHolder.setText(R.id.tv_desc, data.mode + " | 最佳RT: " + formatRt(data.bestRt));
        viewHolder.setText(R.id.tv_full_time, formattedTime);
    }
    
    /**
     * Parses the text and reformats it with one decimal, so "195" becomes "195.0" and "195.46"
     * becomes "195.5". Input that is not a number, including null, is returned unchanged.
     */
    private String formatRt(String rtStr) {
        try {
            double rtVal = Double.parseDouble(rtStr);
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(rtVal);
        } catch (Exception e) {
            return rtStr;
        }
    }
    
    /**
     * Only the first '#' counts. For "Tom#1234" the index is 3, and both spans cover "#1234" to
     * the end of the string. Null or empty names, and names without '#', come back as plain
     * strings.
     */
    private CharSequence formatNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) return nickname;
        int hashIndex = nickname.indexOf("#");
        if (hashIndex == -1) {
            return nickname; // 不包含井号，不处理
        }
        
        SpannableString spannableString = new SpannableString(nickname);
        // 从井号开始到字符串结束，相对字号设为原来的 0.75 倍
        spannableString.setSpan(new RelativeSizeSpan(0.75f), hashIndex, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 颜色变浅一点（#777777）
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#777777")), hashIndex, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return spannableString;
    }
}
