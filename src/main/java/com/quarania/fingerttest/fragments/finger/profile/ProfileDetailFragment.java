/*
 * Builds a read-only summary screen for the click profile and wires three actions onto it. The
 * figures come from ClickRank, UsageDayTracker and ProfileDataUtil, and refreshData binds them
 * once per view creation. The identity card and the leaderboard status line each have their own
 * refresh method, rerun after the edit dialog or an upload finishes. The upload button is disabled
 * while ClicksReporter works and re-enabled from its callback on the UI thread.
 */
package com.quarania.fingerttest.fragments.finger.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.mine.utils.ProfileEditDialogUtil;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;
import com.quarania.fingerttest.rank.ClickRank;
import com.quarania.fingerttest.rank.ClicksReporter;
import com.quarania.fingerttest.rank.UsageDayTracker;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.summer.utils.ToastUtils;

import java.text.NumberFormat;

/**
 * 档案详情页 —— 展示累计点击、当前段位、使用天数与档案建立日期，
 * 并提供身份卡编辑与点击榜单入口。
 */
public class ProfileDetailFragment extends Fragment {

    /**
     * The inflated view is kept across view recreations, so onCreateView reuses it instead of
     * inflating again.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_profile_detail, container, false);
        }
        // A cached view may still be attached to the container from the previous creation. It must
        // be detached first, because a view can have only one parent and adding it to a new one
        // would fail.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the numbers are rebound whenever the fragment's view
        // comes back.
        refreshData(view);
    }

    private void refreshData(View view) {
        // Without a context the preferences can't be read, so nothing is bound and the views keep
        // their layout text.
        if (getContext() == null) return;

        long total = ClickRank.totalClicks(getContext());

        // 当前圈层
        int levelIndex = ClickRank.levelOf(total);
        String currentRank = ClickRank.labelOf(levelIndex);

        // 使用天数
        int usageDays = UsageDayTracker.totalDays(ClickRank.prefs(getContext()));
        // Both day counts come from UsageDayTracker reading the preferences that ClickRank.prefs
        // returns, not from the streak kept by ProfileDataUtil.
        int streakDays = UsageDayTracker.streakDays(ClickRank.prefs(getContext()));

        // 档案创建日期 & 档案年龄天数
        String zeroDayStr = ProfileDataUtil.getProfileCreatedDate(getContext());
        // getProfileAgeDays is 0 on the creation day, so adding 1 shows that day as day 1 and the
        // next as day 2.
        int ageDays = ProfileDataUtil.getProfileAgeDays(getContext()) + 1;

        // 绑定视图
        TextView tvTotal = view.findViewById(R.id.tv_detail_total_clicks);
        // getIntegerInstance groups digits by the default locale, so 12345 displays as 12,345 in a
        // comma-grouping locale.
        tvTotal.setText(NumberFormat.getIntegerInstance().format(total));

        TextView tvRank = view.findViewById(R.id.tv_detail_rank);
        tvRank.setText("当前段位 · " + currentRank);

        TextView tvNextRank = view.findViewById(R.id.tv_detail_next_rank);
        tvNextRank.setText(ClickRank.nextHint(total));

        TextView tvDays = view.findViewById(R.id.tv_detail_usage_days);
        tvDays.setText("累计使用 " + usageDays + " 天");

        TextView tvStreak = view.findViewById(R.id.tv_detail_streak);
        tvStreak.setText("连续使用 " + streakDays + " 天");

        TextView tvFileAge = view.findViewById(R.id.tv_detail_profile_since);
        tvFileAge.setText("档案建立于 " + zeroDayStr + " · 第 " + ageDays + " 天");

        initProfileIdentityCard(view);
        initClicksBoardEntries(view);
    }

    /**
     * 档案主身份卡：展示头像 + 昵称，点击"编辑"修改。
     */
    private void initProfileIdentityCard(View view) {
        TextView tvAvatar = view.findViewById(R.id.tv_profile_avatar);
        TextView tvNickname = view.findViewById(R.id.tv_profile_nickname);

        // Filled once here and again from the dialog callback, with the same two TextViews
        // captured by both.
        refreshIdentityCard(tvAvatar, tvNickname);

        view.findViewById(R.id.tv_profile_edit).setOnClickListener(v -> {
            // The listener can fire after the fragment has left its activity; without an activity
            // the dialog cannot be shown.
            if (getActivity() == null) return;
            // 弹出编辑弹窗，回调刷新档案卡片
            ProfileEditDialogUtil.show(getActivity(), () -> refreshIdentityCard(tvAvatar, tvNickname));
        });
    }

    private void refreshIdentityCard(TextView tvAvatar, TextView tvNickname) {
        if (getContext() == null) return;
        // Avatar and nickname are only read once hasInitProfile reports a profile; otherwise fixed
        // placeholder text is shown.
        if (SpUtilForNickname.hasInitProfile(getContext())) {
            tvAvatar.setText(SpUtilForNickname.getAvatar(getContext()));
            ProfileEditDialogUtil.setFormattedNickname(tvNickname, SpUtilForNickname.getNickname(getContext()));
        } else {
            tvAvatar.setText("❓");
            tvNickname.setText("尚未创建身份");
        }
    }

    /**
     * 点击榜单入口：总榜、周榜，以及手动上榜（需先创建身份）。
     */
    private void initClicksBoardEntries(View view) {
        view.findViewById(R.id.tv_clicks_board_total).setOnClickListener(v -> {
            // The second argument selects the board: 0 for the total board, 1 for the weekly one.
            if (getActivity() != null) JumpUtil.toClicksPhb(getActivity(), 0);
        });
        view.findViewById(R.id.tv_clicks_board_weekly).setOnClickListener(v -> {
            if (getActivity() != null) JumpUtil.toClicksPhb(getActivity(), 1);
        });

        // 手动上榜：提交期间禁用按钮，完成后提示结果并刷新状态行
        TextView tvSubmit = view.findViewById(R.id.tv_clicks_board_submit);
        TextView tvStatus = view.findViewById(R.id.tv_clicks_board_status);
        refreshClicksStatus(tvStatus);
        tvSubmit.setOnClickListener(v -> {
            if (getActivity() == null || getContext() == null) return;
            // Uploading needs an identity, so without one only a hint toast is shown and the
            // button stays enabled.
            if (!SpUtilForNickname.hasInitProfile(getContext())) {
                ToastUtils.show(getActivity(), "请先在\"我的\"页顶部创建江湖身份，再来上榜");
                return;
            }
            // Disabling and dimming before the call stops a second tap from starting another
            // upload until the callback runs.
            tvSubmit.setEnabled(false);
            tvSubmit.setAlpha(0.5f);
            ClicksReporter.reportManually(getContext(), (success, message) -> {
                FragmentActivity act = getActivity();
                // If the fragment lost its activity before the result arrived, the button is not
                // restored and no toast is shown.
                if (act == null) return;
                // The result is moved onto the main thread before any view is touched, whichever
                // thread the reporter calls back on.
                act.runOnUiThread(() -> {
                    tvSubmit.setEnabled(true);
                    tvSubmit.setAlpha(1f);
                    ToastUtils.show(act, message);
                    refreshClicksStatus(tvStatus);
                });
            });
        });
    }

    /** 上榜状态行：按未提交增量动态提示，没身份给引导 */
    private void refreshClicksStatus(TextView tvStatus) {
        if (getContext() == null) return;
        if (SpUtilForNickname.hasInitProfile(getContext())) {
            // pending is the count of clicks not yet uploaded; a positive value is shown with
            // digit grouping, while zero or less shows the generic prompt.
            long pending = ClicksReporter.pending(getContext());
            tvStatus.setText(pending > 0
                    ? "有 " + NumberFormat.getIntegerInstance().format(pending) + " 次新点击待上榜"
                    : "点\"上榜\"上传你的累计点击成绩");
        } else {
            tvStatus.setText("先在\"我的\"页顶部创建江湖身份，才能上榜");
        }
    }
}
