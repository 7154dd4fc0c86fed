/*
 * Hosts six reaction-style test pages in a ViewPager2, with a styled TabLayout above them and a
 * lock toggle that stops swiping between pages. The inflated root view is cached across view
 * recreations. The adapter, tab mediator and listeners are rebuilt by initViewPagerLogic on each
 * onCreateView and torn down in onDestroyView. isScrollLocked is a fragment field that outlives
 * the view, and changeView reapplies it to both the pager and the lock icon, so a rebuilt view
 * keeps the earlier lock state. Tab titles in the mediator and pages in MicroControlAdapter are
 * matched only by position.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.DisableViewPager;
import com.quarania.fingerttest.fragments.finger.kadian.KaDianTestFragment;
import com.quarania.fingerttest.fragments.finger.reactiontab.reaction.ReactionTestFragment;
import com.quarania.fingerttest.fragments.finger.reactiontab.release.ReactionReleaseTestFragment;
import com.quarania.fingerttest.fragments.finger.reactiontab.sound.ReactionAudioTestFragment;
import com.quarania.fingerttest.fragments.finger.wenkong.WenkongTestFragment;
import com.quarania.fingerttest.fragments.finger.xietiao.CoordinationTestFragment;

/**
 * Implements DisableViewPager so callers holding that interface can lock or unlock swiping; both
 * calls do nothing until a view has been created.
 */
public class ReactionTabFragment extends Fragment implements DisableViewPager {
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    TextView tvLockScroll;
    private View rootView;

    /**
     * Kept so onDestroyView can detach it; a new mediator is created on each view creation.
     */
    private TabLayoutMediator mediator;

    // 定义艺术化的视觉常量
    private static final int COLOR_SELECTED = Color.parseColor("#ffffffff"); // 亮白
    /**
     * The alpha byte 0x44 is 68 of 255, about 27 percent opacity, so unselected titles fade next
     * to the solid white of the selected one.
     */
    private static final int COLOR_UNSELECTED = Color.parseColor("#44FFFFFF"); // 极淡白
    /**
     * Selected tabs grow from 16sp to 18sp, and both sizes are applied in sp so they follow the
     * user's font scale.
     */
    private static final float SIZE_SELECTED = 18.0f;  // 选中大字号
    private static final float SIZE_UNSELECTED = 16.0f; // 未选中补偿字号

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 1. 仅在真正无论如何都找不到布局时才进行【首次绘制】
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_micro_control, container, false);
        } else {
            // 2. 如果布局已存在，说明是再次创建视图，从旧容器脱离
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // The cached view may still sit in the container from an earlier creation and must be
            // detached before it is returned.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // 3. 每次创建视图都重新查找控件并设置监听器，保证控件状态被重新恢复
        initViewPagerLogic(rootView);

        return rootView;
    }

    private void initViewPagerLogic(View v) {
        viewPager = v.findViewById(R.id.view_pager);
        tabLayout = v.findViewById(R.id.tab_layout);

        // 排坑：防止重复添加监听器导致切换逻辑执行两次
        tabLayout.clearOnTabSelectedListeners();

        // A fresh adapter is needed each time because onDestroyView set the pager's adapter to
        // null.
        MicroControlAdapter adapter = new MicroControlAdapter(this);
        viewPager.setAdapter(adapter);

        tvLockScroll = v.findViewById(R.id.tv_lock_scroll);
        tvLockScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the field, not the icon, so it follows the state kept by
                // disableViewPager and enableViewPager.
                if (isScrollLocked) {
                    enableViewPager();
                } else {
                    disableViewPager();
                }
            }
        });

        // The callback runs once per tab, and each title index must match the page createFragment
        // returns for the same position; position 5 and any higher one get the last title, just as
        // they get the last page.
        mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_custom_micro, tabLayout, false);
            TextView tvTitle = customView.findViewById(R.id.tv_tab_title);

            if (position == 0) {
                tvTitle.setText("经典");
            } else if (position == 1) {
                tvTitle.setText("抬手");
            } else if (position == 2) {
                tvTitle.setText("听觉");
            } else if (position == 3) {
                tvTitle.setText("时机");
            } else if (position == 4) {
                tvTitle.setText("微控");
            } else {
                tvTitle.setText("协调");
            }

            tab.setCustomView(customView);
            // Styling the tab that equals the pager's current item gives the initially shown page
            // its selected look as soon as the tabs are built, not only after a later selection
            // change.
            updateTabStyle(tab, position == viewPager.getCurrentItem());
        });

        // attach creates the tabs and runs the callback above, and TabLayoutMediator requires the
        // pager's adapter to be set before attach.
        mediator.attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // 确保每次 View 重绘后，锁定按钮的样式也是最新的
        changeView();
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Tabs without the custom layout, or whose layout lacks the title view, are left unstyled.
        if (tab == null || tab.getCustomView() == null) return;
        TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
        if (tvTitle == null) return;

        if (isSelected) {
            // 选中：放大、加粗、高亮度白色
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SELECTED);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setTextColor(COLOR_SELECTED);
        } else {
            // 未选中：还原尺寸、细线条、半透明白色
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_UNSELECTED);
            tvTitle.setTypeface(Typeface.DEFAULT);
            tvTitle.setTextColor(COLOR_UNSELECTED);
        }
    }

    @Override
    public void onDestroyView() {
        // 销毁时只解绑视图关系，rootView 保留作缓存
        if (mediator != null) {
            // Detaching unlinks the mediator from the pager and the tabs. Clearing the adapter
            // drops the one built for this view, while rootView itself stays cached for the next
            // creation.
            mediator.detach();
            mediator = null;
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        super.onDestroyView();
    }

    /**
     * Lives on the fragment rather than the view, so the lock survives view recreation and
     * changeView reapplies it.
     */
    boolean isScrollLocked = false;

    @Override
    public void disableViewPager() {
        // Before a view exists there is nothing to lock, and the flag is left unchanged too.
        if (viewPager != null) {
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

    private void changeView() {
        if (isScrollLocked) {
            // 锁定模式：南部式艺术电影视觉
            tvLockScroll.setText("🔒");
            tvLockScroll.setAlpha(0.4f);    // 极低透明度，暗示“隐藏状态”
            tvLockScroll.setScaleX(0.9f);   // 轻微缩小，像是一张正在淡出的电影剧照
            tvLockScroll.setScaleY(0.9f);

            // 滤镜：去除色彩，变成黑白胶片
            ColorMatrix matrix= new ColorMatrix();
            matrix.setSaturation(0);
            // Saturation 0 turns the emoji glyph gray. The filter sits on the text paint, so it
            // stays until it is cleared explicitly when unlocking.
            tvLockScroll.getPaint().setColorFilter(new ColorMatrixColorFilter(matrix));

            // Pager input is set here too, not only in disableViewPager and enableViewPager, so a
            // rebuilt view picks up the saved lock state.
            viewPager.setUserInputEnabled(false);
        } else {
            // 赋权模式：点亮思想
            tvLockScroll.setText("🔓");
            tvLockScroll.setAlpha(1.0f);    // 100% 刺眼的不透明度
            tvLockScroll.setScaleX(1.1f);   // 轻微放大，在视觉上具有更强的张力
            tvLockScroll.setScaleY(1.1f);

            // 恢复色彩（注意：需要把之前设置的黑白滤镜拔掉）
            tvLockScroll.getPaint().setColorFilter(null);

            viewPager.setUserInputEnabled(true);
        }
    }

    private class MicroControlAdapter extends FragmentStateAdapter {
        public MicroControlAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // Positions 0 to 4 each have their own page, and position 5 and any higher index fall
            // to the last branch.
            if (position == 0) {
                return new ReactionTestFragment();
            }else if (position == 1) {
                return new ReactionReleaseTestFragment();
            }else if (position == 2) {
                return new ReactionAudioTestFragment();
            }else if (position == 3) {
                return new KaDianTestFragment();
            } else if (position == 4) {
                return new WenkongTestFragment();
            } else {
                return new CoordinationTestFragment();
            }
        }

        @Override
        public int getItemCount() {
            // Must equal the six pages in createFragment and the six titles in the mediator
            // callback.
            return 6;
        }
    }
}
