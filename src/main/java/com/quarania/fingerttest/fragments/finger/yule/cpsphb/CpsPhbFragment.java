/*
 * Hosts a two-tab leaderboard, where each tab is a TextView and each page is a
 * CpsBoardPageFragment inside a ViewPager2. Clicking a tab scrolls the pager to that index with
 * animation, and the page-change callback then restyles the tabs, so swipes and clicks share one
 * styling path. The callback is registered in initView and unregistered in onDestroyView.
 */
package com.quarania.fingerttest.fragments.finger.yule.cpsphb;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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

import com.quarania.fingerttest.R;

/**
 * CPS 排行榜载体：两个 Tab（总榜 / 周榜），切 Tab 用 ViewPager2 自带滚动动画。
 */
public class CpsPhbFragment extends Fragment {

    private ViewPager2 vpBoards;
    /**
     * Array index matches pager position: 0 is the total tab and 1 the weekly tab.
     */
    private final TextView[] tabViews = new TextView[2];
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cps_phb, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        vpBoards = root.findViewById(R.id.vp_boards);
        tabViews[0] = root.findViewById(R.id.tv_tab_total);
        tabViews[1] = root.findViewById(R.id.tv_tab_weekly);

        vpBoards.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 1 becomes the weekly cps board and position 0 the total board, both in
                // the non-jingji style.
                return CpsBoardPageFragment.newInstance("cps", position == 1, false);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });

        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                refreshTabStyle(position);
            }
        };
        vpBoards.registerOnPageChangeCallback(pageChangeCallback);

        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(v -> vpBoards.setCurrentItem(index, true));
        }
        // Styles the tabs once at setup with the first tab active, matching the pager's starting
        // page.
        refreshTabStyle(0);
    }

    private void refreshTabStyle(int selectedIndex) {
        for (int i = 0; i < tabViews.length; i++) {
            styleTab(tabViews[i], i == selectedIndex);
        }
    }

    private void styleTab(TextView tab, boolean active) {
        // The corner radius is 16dp converted to pixels; at density 3.0 it is 48px.
        float d = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(16 * d);
        if (active) {
            bg.setColor(0xFF37474F);
            tab.setTextColor(0xFFFFFFFF);
            tab.setTypeface(null, Typeface.BOLD);
        } else {
            bg.setColor(0xFFE0E0E0);
            tab.setTextColor(0xFF666666);
            tab.setTypeface(null, Typeface.NORMAL);
        }
        tab.setBackground(bg);
    }

    @Override
    public void onDestroyView() {
        if (vpBoards != null && pageChangeCallback != null) {
            // Unregistered along with the view because the pager is dropped with it while the
            // callback still refers to this fragment.
            vpBoards.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        super.onDestroyView();
    }
}
