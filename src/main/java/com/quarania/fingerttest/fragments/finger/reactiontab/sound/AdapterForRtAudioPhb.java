/*
 * Renders audio leaderboard rows from LeaderboardBean entries, whose fields arrive from the server
 * as strings. The first three ranks get their own colour and size. Reaction times are cut to one
 * decimal place. A nickname's part from "#" onwards is shrunk and greyed. An epoch-millisecond
 * time string becomes a local date. Any value that fails to parse is shown unchanged.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.sound;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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

/**
 * 反应追踪(Audio)排行榜 Adapter
 */
public class AdapterForRtAudioPhb extends BaseAdapter {

    /**
     * Shared formatter for the full-time column; the incoming time strings are read as epoch
     * milliseconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public AdapterForRtAudioPhb(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_leaderboard_rt_audio);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        super.convert(helper, multiItemEntity);
        LeaderboardBean bean = (LeaderboardBean) multiItemEntity;

        int rank = bean.rank;
        TextView tvRank = helper.getView(R.id.tv_rank);
        tvRank.setText(String.valueOf(rank));
        // Places 1 to 3 each get a distinct colour, with place 1 at 24sp and places 2 and 3 at
        // 22sp; every later rank is grey at 18sp.
        if (rank == 1) {
            tvRank.setTextColor(Color.parseColor("#FFD700"));
            tvRank.setTextSize(24);
        } else if (rank == 2) {
            tvRank.setTextColor(Color.parseColor("#C0C0C0"));
            tvRank.setTextSize(22);
        } else if (rank == 3) {
            tvRank.setTextColor(Color.parseColor("#CD7F32"));
            tvRank.setTextSize(22);
        } else {
            tvRank.setTextColor(Color.parseColor("#777777"));
            tvRank.setTextSize(18);
        }

        helper.setText(R.id.tv_avatar, bean.avatar);
        helper.setText(R.id.tv_rt, formatRt(bean.rt));

        TextView tvNickname = helper.getView(R.id.tv_nickname);
        tvNickname.setText(formatNickname(bean.nickname));

        helper.setText(R.id.tv_location, "🌍 " + bean.location);
        String timeStr;
        // A time that is not a whole number, such as an already formatted date, an empty string or
        // null, throws and is shown exactly as received.
        try {
            long ts = Long.parseLong(bean.time);
            timeStr = sdf.format(new Date(ts));
        } catch (Exception e) {
            timeStr = bean.time;
        }

        helper.setText(R.id.tv_desc, bean.mode + " | 最佳RT: " + formatRt(bean.bestRt));
        helper.setText(R.id.tv_full_time, timeStr);
    }

    /**
     * Parses the string as a double and prints one decimal, so "245.67" becomes "245.7"; anything
     * unparseable, including null, is returned as is.
     */
    private String formatRt(String rt) {
        try {
            return new DecimalFormat("0.0").format(Double.parseDouble(rt));
        } catch (Exception e) {
            return rt;
        }
    }

    /**
     * For "Name#1234" the spans cover "#1234", from the first "#" to the end, drawing it at
     * three-quarters size in grey; null, empty or "#"-free names come back unchanged.
     */
    private CharSequence formatNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) return nickname;
        int index = nickname.indexOf("#");
        if (index != -1) {
            SpannableString spannable = new SpannableString(nickname);
            spannable.setSpan(new RelativeSizeSpan(0.75f), index, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#777777")), index, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        return nickname;
    }
}
