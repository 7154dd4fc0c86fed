/*
 * Hosts a tabbed ViewPager2 whose pages come from MicroControlAdapter. A TabLayoutMediator gives
 * each tab a custom title view, and a selection listener restyles those titles. The root view is
 * inflated once and reused, but initViewPagerLogic rebuilds the adapter, mediator and listeners on
 * every onCreateView, and onDestroyView tears down the mediator and adapter first. A lock button
 * flips isScrollLocked through disableViewPager and enableViewPager, and changeView turns that
 * flag into the button's look and the pager's swipe setting.
 */
package com.quarania.fingerttest.fragments.finger.practicecenter;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.Bundle;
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
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.base.TableFragmentOfAll;
import com.quarania.fingerttest.fragments.finger.DisableViewPager;
import com.quarania.fingerttest.fragments.finger.xietiao.CoordinationTestFragment;

public class OtherTabFragment extends BaseFragment implements DisableViewPager {

    TextView tvLockScroll;
    /**
     * This is a field outside the view, so the lock survives view re-creation, and changeView
     * reapplies it at the end of initViewPagerLogic.
     */
    boolean isScrollLocked = false;

    // ==========================================
    // 选中的标签样式，指定是哪个颜色和文字的大小
    private static final int COLOR_SELECTED = Color.parseColor("#00FFFF");
    private static final float SIZE_SELECTED = 18f;
    // 没有选中的标签背景的样式，指定是哪个颜色和文字的大小
    private static final int COLOR_UNSELECTED = Color.parseColor("#66FFFFFF");
    /**
     * The unselected colour #66FFFFFF is white with alpha 0x66, which is roughly 40% opacity.
     */
    private static final float SIZE_UNSELECTED = 16f;
    // ==========================================

    // 1. 声明全局成员变量，用于保存视图状态
    private View rootView;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TabLayoutMediator mediator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 2. 检测是否已经初始化过视图
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_micro_control, container, false);
        } else {
            // 3. 防止 IllegalStateException：如果 rootView 已经有父布局，必须先移除它
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // Only this view is removed from the old parent, unlike the other fragments here,
            // which clear the whole parent.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // This runs on every call, including for a reused view, because onDestroyView detached the
        // mediator and cleared the adapter, so a new adapter must be set each time.
        initViewPagerLogic(rootView);
        return rootView;
    }

    // 4. 将 ViewPager 的逻辑封装为方法，方便调用
    private void initViewPagerLogic(View view) {
        tvLockScroll = view.findViewById(R.id.tv_lock_scroll);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        // 清除可能存在的旧监听器（防止视图复用时监听器堆积）
        tabLayout.clearOnTabSelectedListeners();

        MicroControlAdapter adapter = new MicroControlAdapter(this);
        viewPager.setAdapter(adapter);

        // The mediator calls this once per page reported by the adapter, and the title text is
        // chosen by position.
        mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            View customView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_tab_custom_micro, tabLayout, false);
            TextView tvTitle = customView.findViewById(R.id.tv_tab_title);

            if (position == 0) {
                tvTitle.setText("训练中心");
            } else if (position == 1) {
                tvTitle.setText("其他测试");
            } else {
                tvTitle.setText("协调");
            }

            tab.setCustomView(customView);
            // The selection listener reacts only to changes, so the first style comes from
            // comparing with the pager's current item; for example, tab 0 starts bold at 18sp.
            updateTabStyle(tab, position == viewPager.getCurrentItem());
        });
        // attach() builds the tabs from the pager's adapter, so the adapter has to be set before
        // this call.
        mediator.attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) { updateTabStyle(tab, true); }
            @Override public void onTabUnselected(TabLayout.Tab tab) { updateTabStyle(tab, false); }
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });

        tvLockScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isScrollLocked){
                    enableViewPager();
                }else {
                    disableViewPager();
                }
            }
        });

        changeView();
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // A tab without a custom view, or a custom view without tv_tab_title, is left unstyled
        // instead of throwing.
        if (tab == null || tab.getCustomView() == null) return;
        TextView tvTabTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
        if (tvTabTitle == null) return;
        if (isSelected) {
            tvTabTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, SIZE_SELECTED);
            tvTabTitle.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            tvTabTitle.setTextColor(COLOR_SELECTED);
        } else {
            tvTabTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, SIZE_UNSELECTED);
            tvTabTitle.setTypeface(android.graphics.Typeface.DEFAULT);
            tvTabTitle.setTextColor(COLOR_UNSELECTED);
        }
    }

    // 5. 在 Fragment 销毁视图时释放资源
    @Override
    public void onDestroyView() {
        // Detaching first stops the mediator from reacting when the adapter is cleared below.
        // Setting it to null lets the next initViewPagerLogic create a new one.
        if(mediator!=null){
            mediator.detach();
            mediator = null;
        }
        // Clearing the adapter unhooks it from the pager before the view is destroyed, and the
        // next onCreateView sets a fresh one.
        if(viewPager!=null){
            viewPager.setAdapter(null);
        }
        super.onDestroyView();
    }

    /**
     * Because the adapter is built from this fragment, its pages use this fragment's child
     * FragmentManager and lifecycle.
     */
    private class MicroControlAdapter extends FragmentStateAdapter {
        public MicroControlAdapter(@NonNull Fragment fragment) { super(fragment); }
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if(position == 0){
                return new PracticeCenterFragment();
            }else if(position == 1){
                return new TableFragmentOfAll();
            }else {
                return new CoordinationTestFragment();
            }
        }
        /**
         * It reports two pages, so createFragment and the mediator are asked only for positions 0
         * and 1.
         */
        @Override
        public int getItemCount() { return 2; }
    }

    /**
     * Applies isScrollLocked to the button and the pager. It reads tvLockScroll and viewPager, so
     * it only works after initViewPagerLogic has found them.
     */
    private void changeView() {
        if(isScrollLocked){
            // Locked state
            tvLockScroll.setText("🔒");
            tvLockScroll.setAlpha(0.4f); // Dim it to show it's disabled
            tvLockScroll.setScaleX(0.9f); // Slightly smaller
            tvLockScroll.setScaleY(0.9f);
            // Add a gray tint to distinguish
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 makes the paint's colour filter draw the button text in gray.
            matrix.setSaturation(0);
            tvLockScroll.getPaint().setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
            
            viewPager.setUserInputEnabled(false);
        }else {
            // Unlocked state
            tvLockScroll.setText("🔓");
            tvLockScroll.setAlpha(1.0f);
            tvLockScroll.setScaleX(1.1f); // Slightly larger
            tvLockScroll.setScaleY(1.1f);
            tvLockScroll.getPaint().setColorFilter(null);
            
            viewPager.setUserInputEnabled(true);
        }
    }

    /**
     * Both lock methods do nothing, not even change the flag, while viewPager is still null before
     * the first onCreateView.
     */
    @Override
    public void disableViewPager() {
        if(viewPager!=null){
            isScrollLocked = true;
            viewPager.setUserInputEnabled(false);
            changeView();
        }
    }

    @Override
    public void enableViewPager() {
        if(viewPager!=null){
            isScrollLocked = false;
            viewPager.setUserInputEnabled(true);
            changeView();
        }
    }
}
