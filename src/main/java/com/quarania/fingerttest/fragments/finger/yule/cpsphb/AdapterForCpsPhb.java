/*
 * Binds leaderboard rows into item_leaderboard_cps. Each item is cast to LeaderboardBean and drawn
 * with rank colors, a score whose font shrinks as its text grows, a nickname dimmed from its first
 * '#', and a time shown as a date when it parses as epoch milliseconds. Only view type 0 is
 * mapped, so every item must be a LeaderboardBean or the cast throws ClassCastException.
 */
package com.quarania.fingerttest.fragments.finger.yule.cpsphb;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.tx.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterForCpsPhb extends BaseAdapter {

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Keeps one decimal place, e.g. 12.345 gives "12.3" and 8 gives "8.0".
     */
    private DecimalFormat format = new DecimalFormat("0.0");

    public AdapterForCpsPhb(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_leaderboard_cps);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        super.convert(holder, item);
        final LeaderboardBean bean = (LeaderboardBean) item;

        // 1. 排名和颜色效果
        int rank = bean.rank;
        TextView tvRank = holder.getView(R.id.tv_rank);
        tvRank.setText(String.valueOf(rank));

        // Every branch sets both color and size because holders are recycled, and a row would
        // otherwise keep a previous rank's gold styling. setTextSize(float) is already in sp, so
        // 24 and 22 share the unit that the else branch states explicitly.
        if (rank == 1) {
            tvRank.setTextColor(Color.parseColor("#FFD700")); // 金色
            tvRank.setTextSize(24f);
        } else if (rank == 2) {
            tvRank.setTextColor(Color.parseColor("#C0C0C0")); // 银色
            tvRank.setTextSize(22f);
        } else if (rank == 3) {
            tvRank.setTextColor(Color.parseColor("#CD7F32")); // 铜色
            tvRank.setTextSize(22f);
        } else {
            tvRank.setTextColor(Color.parseColor("#999999"));
            tvRank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        }

        // 2. 显示头像
        holder.setText(R.id.tv_avatar, bean.avatar);

        // 3. 智能缩放：根据位数动态调整字体大小
        try {
            TextView tvCps = holder.getView(R.id.tv_cps);
            String cpsText;

            // 判断是分数还是次数 (clicksRow 为 true 则是次数)
            if (bean.clicksRow) {
                // A cps that is null or not numeric, such as "12.5" on this long path, throws
                // here. Control jumps to the catch, so tv_cps and its unit keep whatever an
                // earlier binding left.
                long val = Long.parseLong(bean.cps);
                // 使用千分位格式化：12,345
                cpsText = NumberFormat.getIntegerInstance().format(val);
                holder.setText(R.id.tv_cps_unit, "次");
            } else {
                double val = Double.parseDouble(bean.cps);
                cpsText = format.format(val);
                holder.setText(R.id.tv_cps_unit, "CPS");
            }

            // 根据文本长度动态计算字体大小 (sp)
            // 文本越长，字越小
            int length = cpsText.length();
            float textSize = 24; // 默认大小 (如 8.0 或 9999)

            if (length > 6) {
                // 如果超过 6 个字符 -> 缩小
                textSize = 20;
            }
            if (length > 9) {
                // 如果超过 9 个字符 -> 再次缩小
                textSize = 16;
            }

            // 设置字体大小
            tvCps.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tvCps.setText(cpsText);

        } catch (Exception e) {
            ToastUtil.showShort("错误" + e.getMessage());
            e.printStackTrace();
        }

        // 4. 昵称着色 (井号后的部分变小变灰)
        TextView tvNick = holder.getView(R.id.tv_nickname);
        tvNick.setText(formatNickname(bean.nickname));

        // 5. 地区与时间
        holder.setText(R.id.tv_location, "🌍 " + bean.location);

        // When time is null or not a plain millisecond number, parsing fails silently and the raw
        // string is shown.
        String timeStr = bean.time;
        try {
            long tStamp = Long.parseLong(bean.time);
            timeStr = sdf.format(new Date(tStamp));
        } catch (Exception ignored) {
        }

        holder.setText(R.id.tv_desc, bean.mode + " | " + bean.clicks + "次");
        holder.setText(R.id.tv_full_time, timeStr);

    }

    // 昵称格式化工具
    private CharSequence formatNickname(String nickname) {
        // Null or empty input is returned unchanged. Example: "Tom#1234" has '#' at index 3, so
        // "#1234" (indexes 3 to 8) is drawn at 75% size in grey. Only the first '#' matters.
        if (TextUtils.isEmpty(nickname)) return nickname;
        int hashIndex = nickname.indexOf("#");
        if (hashIndex != -1) {
            SpannableString s = new SpannableString(nickname);
            s.setSpan(new RelativeSizeSpan(0.75f), hashIndex, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#AAAAAA")), hashIndex, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        }
        return nickname;
    }
}
