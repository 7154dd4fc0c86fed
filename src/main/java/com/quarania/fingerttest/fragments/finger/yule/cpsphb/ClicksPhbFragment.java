/*
 * Hosts two leaderboard pages in a ViewPager2, each a CpsBoardPageFragment clicks instance, with
 * two text tabs above it. Tapping a tab scrolls the pager, and the page-change callback restyles
 * the tabs, so styles follow both taps and swipes. The starting page comes from the
 * ARG_INITIAL_PAGE argument.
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
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.quarania.fingerttest.R;

/**
 * 次数排行榜：总排行和周排行两个标签页
 */
public class ClicksPhbFragment extends Fragment {
    /**
     * Only the value 1 selects the second page; any other value, or no arguments at all, starts on
     * page 0.
     */
    public static final String ARG_INITIAL_PAGE = "initial_page";

    private ViewPager2 vpBoards;
    private TextView[] tabViews = new TextView[2];
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clicks_phb, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        vpBoards = root.findViewById(R.id.vp_boards);
        tabViews[0] = root.findViewById(R.id.tv_tab_clicks_total);
        tabViews[1] = root.findViewById(R.id.tv_tab_clicks_weekly);

        vpBoards.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // position == 1 is passed as the first flag, so only the second page gets true,
                // and the second flag is false for both pages.
                return CpsBoardPageFragment.newClicksInstance(position == 1, false);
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
        // The callback refers to this fragment's tabs, so it is removed again in onDestroyView.
        vpBoards.registerOnPageChangeCallback(pageChangeCallback);

        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(v -> vpBoards.setCurrentItem(index, true));
        }

        int initialPage = getArguments() == null ? 0 : getArguments().getInt(ARG_INITIAL_PAGE, 0);
        // The start page is set without animation, and tab styles are applied directly so they are
        // right even if no page-selected event arrives for the start page.
        if (initialPage == 1) vpBoards.setCurrentItem(1, false);
        refreshTabStyle(initialPage == 1 ? 1 : 0);
    }

    private void refreshTabStyle(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            styleTab(tabViews[i], i == position);
        }
    }

    private void styleTab(TextView tab, boolean selected) {
        // A 16dp radius converted to pixels, e.g. density 3 gives 48px.
        float r = 16 * getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(r);
        if (selected) {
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
        // Unregistering stops the pager from calling refreshTabStyle on tabs whose view has been
        // destroyed.
        if (vpBoards != null && pageChangeCallback != null) {
            vpBoards.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        super.onDestroyView();
    }
}
