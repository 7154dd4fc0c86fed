/*
 * Hosts eight finger-test screens in a ViewPager2 with a matching TabLayout, plus a lock toggle
 * that turns off swiping. onCreateView keeps one inflated root and reruns initViewPagerLogic each
 * time. That method clears old tab listeners, sets a new adapter, attaches a TabLayoutMediator
 * that builds custom tab views, and restores the lock look through changeView. The selected tab is
 * drawn larger, bold and white, and the others smaller and faded. The lock state lives in
 * isScrollLocked, which the toggle and the DisableViewPager methods change before changeView
 * redraws. onDestroyView detaches the mediator and adapter.
 */
package com.quarania.fingerttest.fragments.finger;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.bluetooth.BluetoothBattleFragment;
import com.quarania.fingerttest.fragments.finger.guiji.TouchPointFragment;
import com.quarania.fingerttest.fragments.finger.guiji.TrajectoryFingerTestFragment;
import com.quarania.fingerttest.fragments.finger.jingji.JinjiFingerTestFragment;
import com.quarania.fingerttest.fragments.finger.realtime.RealTimeFragment;
import com.quarania.fingerttest.fragments.finger.targetshoot.TargetShootFragment;
import com.quarania.fingerttest.fragments.finger.twoman.DualModeFragment;
import com.quarania.fingerttest.fragments.finger.yule.YuleFingerTestFragment;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

public class CpslFragment extends Fragment implements DisableViewPager {

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TabLayoutMediator mediator;
    // 根布局作为成员变量，便于复用
    private View rootView;

    /**
     * Kept as a field outside the view, so it survives view recreation, and changeView reapplies
     * it to the new pager on each init.
     */
    boolean isScrollLocked = false;

    private static final int COLOR_SELECTED = Color.parseColor("#ffffffff");
    /**
     * Alpha 0x44 is 68 of 255, so unselected titles draw white at about 27% opacity.
     */
    private static final int COLOR_UNSELECTED = Color.parseColor("#44FFFFFF"); // 未选中颜色透明一点

    /**
     * Applied in sp units in updateTabStyle, so both sizes scale with the user's font setting.
     */
    private static final float SIZE_SELECTED = 18f;
    private static final float SIZE_UNSELECTED = 16f;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // 复用 View 防止重新创建布局
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_micro_control, container, false);
        } else {
            // 如果 View 已经有父容器，先移除自己
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A View can have only one parent; adding the kept root while it is still in the old
            // container would throw IllegalStateException.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // 调用统一初始化方法
        initViewPagerLogic(rootView);

        return rootView;
    }

    private void initViewPagerLogic(View myview) {
        viewPager = myview.findViewById(R.id.view_pager);
        tabLayout = myview.findViewById(R.id.tab_layout);

        // 清理掉所有旧的监听器
        tabLayout.clearOnTabSelectedListeners();

        // 设置适配器，但先不 attach
        MicroControlAdapter adapter = new MicroControlAdapter(this);
        // The adapter must be set before mediator.attach below, which throws if the ViewPager2 has
        // none. Clearing listeners above matters because the reused root brings back the same
        // TabLayout. Without it, each recreation would stack another selection listener.
        viewPager.setAdapter(adapter);

        // Assigned before changeView at the end of this method, which dereferences it.
        tvLockScroll = myview.findViewById(R.id.tv_lock_scroll);

        tvLockScroll.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the current state; both branches update isScrollLocked and redraw the icon
                // through changeView.
                if(isScrollLocked){
                    enableViewPager();
                }else{
                    disableViewPager();
                }

            }
        });


        // The strategy runs once per adapter position when attach populates the tabs, and again
        // when the adapter's data changes.
        mediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> {
                    View customView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_custom_micro, tabLayout, false);
                    TextView tvTitle = customView.findViewById(R.id.tv_tab_title);

                    // Titles follow the same position order as createFragment. Any position past
                    // 6, which here is only 7 since getItemCount is 8, gets the last title, so
                    // adding a page means changing both chains.
                    if (position == 0) {
                        tvTitle.setText("娱乐");
                    } else if(position == 1){
                        tvTitle.setText("竞技");
                    }else if(position == 2){
                        tvTitle.setText("双人");
                    }else if(position == 3){
                        tvTitle.setText("实时");
                    }else if(position == 4){
                        tvTitle.setText("轨迹");
                    }else if(position == 5){
                        tvTitle.setText("触点");
                    }else if(position == 6){
                        tvTitle.setText("打靶");
                    }
                    else
                        tvTitle.setText("蓝牙");

                    // 设置自定义视图
                    tab.setCustomView(customView);

                    // 手动触发一次刷新样式（确保初始状态正确）
                    // 逻辑：如果当前位置等于选中位置，就是选中样式，否则是未选中
                    updateTabStyle(tab, position == viewPager.getCurrentItem());
                });
        // The selection listener is added after attach, so it never sees the initial selection.
        // That is why the strategy styles each tab itself.
        mediator.attach();
        tabLayout.addOnTabSelectedListener( new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中时：变大加粗，变白
                updateTabStyle(tab, true);

                // The dialog opens on each selection of position 1 while isFirstInJinji is true.
                // The flag is written only in the confirm callback, so the dialog keeps returning
                // until the user confirms.
                if (tab.getPosition() == 1 && SharedPreferenceUtil.isFirstInJinji(getActivity())){
                    DialogUtil.showAlertOneButtonWithConfirmText(getActivity(), "“欢迎挑战竞技模式，别费劲用连点器啦，全方位检测下它们统统失效，想赢只能靠双手！”", new DialogUtil.AlertConfirm() {
                        @Override
                        public void confirm() {
                            SharedPreferenceUtil.setIsFirstInJinji(getActivity());
                        }
                    }, "我知道了");
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 未选中时：变小变淡，恢复默认字体
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 重复选中
            }
        });


        changeView();
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Tabs without a custom view, or whose view has no title TextView, are left unstyled.
        if (tab == null || tab.getCustomView() == null) return;

        View customView = tab.getCustomView();
        TextView tvTitle = customView.findViewById(R.id.tv_tab_title);

        if (tvTitle != null) {
            if (isSelected) {
                // 选中样式：粗体、大字、白色
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SELECTED);
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                tvTitle.setTextColor(COLOR_SELECTED);
            } else {
                // 未选中样式：正常、小字、灰色
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_UNSELECTED);
                tvTitle.setTypeface(Typeface.DEFAULT); // 恢复默认字体
                tvTitle.setTextColor(COLOR_UNSELECTED);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching removes the mediator's links between TabLayout and ViewPager2. The adapter is
        // cleared because the pager stays alive inside the reused root view.
        if (mediator != null) {
            mediator.detach();
            mediator = null;
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        super.onDestroyView();
    }

    TextView tvLockScroll;

    @Override
    public void disableViewPager() {
        // Does nothing before the first onCreateView, so the lock flag and icon only change once a
        // pager exists.
        if (viewPager != null) {
            // Set before changeView, which reads it to choose the icon look and the input state.
            isScrollLocked = true;

            viewPager.setUserInputEnabled(false);
            changeView();
        }
    }

    @Override
    public void enableViewPager() {
        if (viewPager != null) {
            isScrollLocked = false;
            viewPager.setUserInputEnabled(true);
            changeView();
        }
    }

    private void changeView(){

        // Both branches also set userInputEnabled, so a pager recreated while locked has swiping
        // turned off again when init calls this.
        if(isScrollLocked){
            // 1. 修改文字（制造“锁上”的感觉）
            tvLockScroll.setText("🔒");
            tvLockScroll.setAlpha(0.4f);   // 稍微透明一点，区分于解锁
            tvLockScroll.setScaleX(0.9f);
            tvLockScroll.setScaleY(0.9f);

            // 2. 核心：变灰代码 (饱和度 0)
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 maps each color to its grey equivalent, so the lock icon draws in
            // greyscale.
            matrix.setSaturation(0f);

            // 3. 应用滤镜
            checkPaint(tvLockScroll, matrix);
            viewPager.setUserInputEnabled(false);


        }else{
                tvLockScroll.setText("🔓");

                tvLockScroll.setAlpha(1f);
                tvLockScroll.setScaleX(1.1f);
                tvLockScroll.setScaleY(1.1f);

                // 3. 移除黑白滤镜 (传 null 即可还原颜色)
                checkPaint(tvLockScroll,null );

                viewPager.setUserInputEnabled(true);
            }
    }

    /**
     * The filter goes on the TextView's text Paint, so it changes only how the glyphs, here the
     * emoji, are drawn and not the view background.
     */
    private  void checkPaint(TextView target, ColorMatrix matrix){
        Paint p = target.getPaint();
        // matrix 为 null 时清除滤镜
        p.setColorFilter(matrix == null ? null : new ColorMatrixColorFilter(matrix));
    }

    // 适配器类
    private class MicroControlAdapter extends FragmentStateAdapter {
        public MicroControlAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // A new fragment is built on each call, at a time FragmentStateAdapter decides.
            // Positions 7 and above all get the last fragment.
            if (position == 0) return new YuleFingerTestFragment();
            else if (position == 1) return new JinjiFingerTestFragment();
            else if (position == 2) return new DualModeFragment();
            else if (position == 3) return new RealTimeFragment();
            else if (position == 4) return new TrajectoryFingerTestFragment();
            else if (position == 5) return new TouchPointFragment();
            else if (position == 6) return new TargetShootFragment();
            else return  new BluetoothBattleFragment();
        }

        @Override
        public int getItemCount() {
            // Must match the tab title chain; with 8 items, positions run 0 to 7.
            return 8;
        }
    }
}
