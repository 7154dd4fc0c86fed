/*
 * Binds leaderboard rows, each a LeaderboardBean. The rank gets a colour and size by place, and a
 * nickname's "#" suffix is shrunk and dimmed. The cps is shown with one decimal, and the time is
 * formatted from epoch milliseconds or else shown as the raw string.
 */
package com.quarania.fingerttest.fragments.finger.jingji;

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

public class AdapterForCpsPhbJingji extends BaseAdapter {
    /**
     * Uses the device's default locale; the instance is shared by all binds of this adapter.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * One decimal, for example 12.36 becomes "12.4".
     */
    private DecimalFormat format = new DecimalFormat("0.0");

    public AdapterForCpsPhbJingji(List<MultiItemEntity> list) {
        super(list);
        addItemType(0, R.layout.item_leaderboard_cps_jingji);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        LeaderboardBean data = (LeaderboardBean) item;

        int rank = data.rank;
        TextView tvRank = helper.getView(R.id.tv_rank);
        tvRank.setText(String.valueOf(rank));

        // Every branch sets both colour and size because rows are recycled; without the else
        // branch, a row reused from rank 1 would keep gold text.
        if (rank == 1) {
            tvRank.setTextColor(Color.parseColor("#FFD700"));
            // setTextSize(float) takes sp units.
            tvRank.setTextSize(24);
        } else if (rank == 2) {
            tvRank.setTextColor(Color.parseColor("#E0E0E0"));
            tvRank.setTextSize(22);
        } else if (rank == 3) {
            tvRank.setTextColor(Color.parseColor("#CD7F32"));
            tvRank.setTextSize(22);
        } else {
            tvRank.setTextColor(Color.parseColor("#99FFFFFF"));
            tvRank.setTextSize(18);
        }

        helper.setText(R.id.tv_avatar, data.avatar);
        TextView tvNickname = helper.getView(R.id.tv_nickname);
        tvNickname.setText(formatNicknameDark(data.nickname));
        helper.setText(R.id.tv_location, "🌍 " + data.location);

        String fullTime = "";
        // cps and time are parsed in one try, cps first, so a time that is not a number still
        // shows its row's cps. A bad cps also resets fullTime to the raw time string, and tv_cps
        // is not set in that bind.
        try {
            String cpsText = format.format(Double.valueOf(data.cps));
            helper.setText(R.id.tv_cps, cpsText);
            // data.time is expected to hold epoch milliseconds as text.
            long timestamp = Long.parseLong(data.time);
            fullTime = sdf.format(new Date(timestamp));
        } catch (Exception e) {
            fullTime = data.time;
        }

        // The click count is followed by a fixed suffix literal.
        helper.setText(R.id.tv_desc, data.mode + " | " + data.clicks + "次");
        helper.setText(R.id.tv_full_time, fullTime);
    }

    private CharSequence formatNicknameDark(String nickname) {
        // Null or empty input is returned as it is, null included.
        if (TextUtils.isEmpty(nickname)) return nickname;

        // Shrink and dim the "#..." suffix of the nickname
        int hashIndex = nickname.indexOf("#");
        // Only the first "#" is used. Example: for "abc#42", hashIndex is 3, and both spans cover
        // indices 3 to 6, that is "#42".
        if (hashIndex != -1) {
            SpannableString ss = new SpannableString(nickname);
            ss.setSpan(new RelativeSizeSpan(0.75f), hashIndex, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#88FFFFFF")), hashIndex, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
        return nickname;
    }
}
