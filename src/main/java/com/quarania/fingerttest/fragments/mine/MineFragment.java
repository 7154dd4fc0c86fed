/*
 * Builds the mine tab, made of a menu list of MineData rows, a profile header and a bottom
 * native-ad container. The root view is inflated once and reused across view recreations, and
 * initView wires MineFragmentAdapter to the list from MineUtil.getMine(). Taps on a row's child
 * view arrive in onItemChildClick, which matches the row's desc text and opens the matching
 * screen, dialog or reward ad. initProfileUI rebuilds the profile header on first creation, on
 * every resume and from the profile dialog. onResume also rebinds all rows so their bind-time
 * labels stay current.
 */
package com.quarania.fingerttest.fragments.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.mine.utils.ProfileEditDialogUtil;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;
import com.quarania.fingerttest.rank.ClickRank;
import com.quarania.fingerttest.rank.UsageDayTracker;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.summer.utils.ToastUtils;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.InitUtil;
import com.quarania.fingerttest.utils.LiandianqiPromoUtil;
import com.quarania.fingerttest.utils.MarketUtils;
import com.quarania.fingerttest.utils.MineUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import mainconfig.utils.AdSpManager;
import mainconfig.utils.RewardAdManager;

public class MineFragment extends BaseFragment implements OnItemChildClickListener {

    RecyclerView rv_main;
    RecyclerView rl_ad;  // 底部 banner 原生广告容器
    MineFragmentAdapter adapter;
    /**
     * Replaced in initView by the list from MineUtil.getMine(). onItemChildClick indexes into it,
     * so it has to stay the same list the adapter displays.
     */
    private List<MultiItemEntity> mDatas = new ArrayList<>();
    /**
     * Cached inflated layout; non-null means initView has already run.
     */
    private View root;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when root is null keeps the list, adapter and listeners across repeated
        // onCreateView calls.
        if(root == null){
            root = inflater.inflate(R.layout.fragment_strategy, null, false);
            initView();
        }

        // A reused root may still sit in the container of an earlier view. It is removed there
        // first because a View can have only one parent.
        ViewGroup view = (ViewGroup)root.getParent();
        if(view!=null){
            view.removeView(root);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 在底部 banner 广告 recyclerView 加载原生广告
        this.doLoadNativeAd(10);
    }

    private void initView(){
        // The adapter starts on the field's initial empty list; the real rows are supplied below
        // through setNewData.
        adapter = new MineFragmentAdapter(mDatas);
        rv_main = root.findViewById(R.id.rv_strategy);
        rl_ad = root.findViewById(R.id.rl_ad);
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rv_main.setAdapter(adapter);
        // mDatas is reassigned before setNewData so that click positions index into the very list
        // shown on screen.
        mDatas = MineUtil.getMine();
        adapter.setNewData(mDatas);
        adapter.setOnItemChildClickListener(this);
        initProfileUI();
    }

    @Override
    public void onResume() {
        // Rebinding all rows refreshes labels the adapter computes at bind time, such as the
        // unread notice count, the version suffix and the red dot on the about row. The profile
        // header is rebuilt too, since the dialog or detail page may have changed it.
        super.onResume();
        if (root != null) initProfileUI();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Rebinds the menu rows without touching the profile header.
     */
    public void refreshMenu() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Supplies the bottom RecyclerView to BaseFragment as the native-ad container.
     */
    @Override
    public RecyclerView getNativeAdRecyclerView() {
        return rl_ad;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position comes from the adapter and indexes mDatas. Rows are told apart only by their
        // desc text, so renaming a label in the data also requires changing the matching branch
        // here.
        MineData serviceBean = (MineData) mDatas.get(position);
        Intent intent = new Intent();
        String desc = serviceBean.desc;
        // The about and settings rows both open ActivityForOther, differing only in the position
        // extra put on the intent.
        if(TextUtils.equals(desc, getResources().getString(R.string.about))){//关于app
            intent.setClass(getActivity(), ActivityForOther.class);
            intent.putExtra("position", 208);
            startActivity(intent);
        }else if(TextUtils.equals(desc, getResources().getString(R.string.banben))){//版本
            JumpUtil.toAboutVersionActivity(getActivity());
        }else if(TextUtils.equals(desc, getResources().getString(R.string.settings))) {//设置
            intent.setClass(getActivity(), ActivityForOther.class);
            intent.putExtra("position", 230);
            startActivity(intent);
        }else if(TextUtils.equals(desc, "🎁  解锁今日免广")){
            // Confirming the dialog starts the reward-ad flow in doShowReward; cancelling does
            // nothing.
            DialogUtil.showAlert(getActivity(), "观看一段广告，观看完毕后\n今日免广(底部横幅广告)", "下次一定",
                    "那就看看", "🎁  解锁今日免广", new DialogUtil.AlertWithCancel() {
                        @Override
                        public void confirm() {
                            doShowReward();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
        } else if (TextUtils.equals(desc, "应用推荐")) {
            // 跳访应用推荐
            intent.setClass(getActivity(), ActivityForOther.class);
            intent.putExtra("position", 273);
            startActivity(intent);
        }else if(TextUtils.equals(desc,"")) {//连点器的推荐
            LiandianqiPromoUtil.open(getActivity(), "mine");
        } else if (TextUtils.equals(desc, "通知中心")) {
            intent.setClass(getActivity(), ActivityForOther.class);
            intent.putExtra("position", ActivityForOther.POSITION_NOTIFICATION_CENTER);
            startActivity(intent);
        } else if(TextUtils.equals(desc,"公众号")) {
            Intent syncIntent = new Intent(getActivity(), ActivityForOther.class);
            syncIntent.putExtra("position", 227);
            startActivity(syncIntent);
        }
    }

    private void doShowReward() {
        // The placement id is chosen by InitUtil.isTaku().
        String positionId = InitUtil.isTaku() ? "YOUR_TAKU_PLACEMENT_ID" : "YOUR_REWARD_PLACEMENT_ID";
        RewardAdManager.getInstance().fetchAndShow(getActivity(), positionId, new RewardAdManager.RewardCallback() {
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // Callbacks are posted to the UI thread before showing toasts or renewing the
                // ad-free period.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a valid reward renews the ad-free period through
                        // AdSpManager.reNewNoad; an invalid one just reports failure.
                        if (isRewardValid) {
                            // 发放奖励：重新计时去广告
                            AdSpManager.reNewNoad(getActivity());
                            ToastUtils.show(getActivity(), "免广告已启用");

                        } else {
                            ToastUtils.show(getActivity(), "免广告启用失败");
                        }
                    }
                });
            }

            @Override
            public void onAdShow() { }

            @Override
            public void onAdClose() { }

            @Override
            public void onVideoComplete() { }

            @Override
            public void onFail(String error) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(getActivity(), "广告加载失败: " + error);
                    }
                });
            }
        });
    }
    /**
     * 跳转应用商店详情页
     */
    private void doRanking() {
        // Uses this app's own package name, hard-coded rather than read from the context.
        String packageName = "com.quarania.fingerttest";
        goToMarket(getActivity(), packageName);
    }

    // 跳转到指定包的应用商店页面
    public static void goToMarket(Context context, String packageName) {
        MarketUtils.launchDetail(context, packageName);
    }

    // --- 用户资料（头像 + 昵称）区 ---

    /** 昵称中 # 标签：缩小字号并变灰 */
    private void setFormattedNickname(TextView tv, String nickname) {

        // A null or empty nickname returns early, leaving whatever text the view already shows.
        if (TextUtils.isEmpty(nickname)) return;

        // Only the first # counts. For "Tom#12" the index is 3, so characters 3 to 6 ("#12")
        // shrink to 0.7 size and turn grey, while "Tom" keeps the normal style.
        int hashIndex = nickname.indexOf("#");

        if (hashIndex != -1) {
            android.text.SpannableString ss = new android.text.SpannableString(nickname);

            // 1. 设置相对大小 (缩小 0.7 倍，视觉更柔和)
            ss.setSpan(new android.text.style.RelativeSizeSpan(0.7f), hashIndex, nickname.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 2. 设置颜色为浅灰 (#999999)
            ss.setSpan(new android.text.style.ForegroundColorSpan(android.graphics.Color.parseColor("#999999")), hashIndex, nickname.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(ss);
        } else {
            tv.setText(nickname);
        }
    }

    /**
     * Views are looked up on every call, so this needs root to be inflated first and works from
     * any later call.
     */
    private void initProfileUI() {
        TextView tvAvatar = root.findViewById(R.id.tv_avatar);
        TextView tvNick = root.findViewById(R.id.tv_nickname);
        View llProfile = root.findViewById(R.id.ll_user_profile);
        TextView tvBadge = root.findViewById(R.id.tv_title_badge);
        TextView tvStats = root.findViewById(R.id.tv_total_clicks);
        // With a profile, the header shows the avatar, the formatted nickname, a level badge
        // coloured by ClickRank, and the click and day totals. Without one, a placeholder prompts
        // creation and the badge and stats are hidden.
        if (SpUtilForNickname.hasInitProfile(getActivity())) {
            tvAvatar.setText(SpUtilForNickname.getAvatar(getActivity()));
            setFormattedNickname(tvNick, SpUtilForNickname.getNickname(getActivity()));
            // 连点等级徽章 + 总点击/使用天数
            long total = ClickRank.totalClicks(getActivity());
            int level = ClickRank.levelOf(total);
            tvBadge.setText(ClickRank.labelOf(level));
            GradientDrawable bg = new GradientDrawable();
            // The corner radius is 10dp converted to pixels, for example 30px at density 3.0.
            bg.setCornerRadius(10 * getResources().getDisplayMetrics().density);
            bg.setColor(ClickRank.colorOf(level));
            tvBadge.setBackground(bg);
            tvBadge.setTextColor(0xFFFFFFFF);
            tvBadge.setVisibility(View.VISIBLE);
            // Usage days are counted from the store returned by ClickRank.prefs.
            int days = UsageDayTracker.totalDays(ClickRank.prefs(getActivity()));
            tvStats.setText("累计点击: " + ClickRank.formatCount(total) + " 次 · 使用 " + days + " 天");
            tvStats.setVisibility(View.VISIBLE);
        } else {
            tvAvatar.setText("❓");
            tvNick.setText("点击创建头像和昵称");
            tvBadge.setVisibility(View.GONE);
            tvStats.setVisibility(View.GONE);
        }
        // The listener is set again on each call and checks the profile state at tap time, so it
        // follows changes made since the header was drawn.
        llProfile.setOnClickListener(v -> {
            if (SpUtilForNickname.hasInitProfile(getActivity())) {
                JumpUtil.toProfileDetail(getActivity()); // 跳转到个人信息详情页
            } else {
                showProfileDialog(); // 弹出初始化弹窗
            }
        });
    }

    private void showProfileDialog() {
        // initProfileUI is handed to the dialog so that it can redraw the header.
        ProfileEditDialogUtil.show(getActivity(), this::initProfileUI);
    }

}
