/*
 * Shows two leaderboard pages in a ViewPager2: position 0 is the total board and position 1 is the
 * weekly board, each a CpsBoardPageFragment for "cps_jingji". Tapping a tab label scrolls the
 * pager, and each page selection restyles both labels. The page callback is registered while the
 * view is built and unregistered in onDestroyView.
 */
package com.quarania.fingerttest.fragments.finger.jingji;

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
import com.quarania.fingerttest.fragments.finger.yule.cpsphb.CpsBoardPageFragment;

public class CpsPhbFragmentJingji extends Fragment {

    private ViewPager2 vpBoards;
    private TextView tvTabTotal;
    private TextView tvTabWeekly;
    /**
     * Kept in a field so onDestroyView can unregister the same instance.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cps_phb_jingji, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            // Changes the whole host window's background; nothing here restores it when the
            // fragment leaves.
            getActivity().getWindow().setBackgroundDrawableResource(R.color.jingji_background);
        }
    }

    private void initView(View v) {
        vpBoards = v.findViewById(R.id.vp_boards);
        tvTabTotal = v.findViewById(R.id.tv_tab_total);
        tvTabWeekly = v.findViewById(R.id.tv_tab_weekly);
        // FragmentStateAdapter(this) ties the page fragments to this fragment's child fragments
        // and lifecycle.
        vpBoards.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Only position 1 is weekly, and every other position gets the total board.
                boolean isWeekly = position == 1;
                return CpsBoardPageFragment.newInstance("cps_jingji", isWeekly, true);
            }

            @Override
            public int getItemCount() {
                // Must stay in step with the two tab labels and the positions used by the click
                // listeners.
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

        tvTabTotal.setOnClickListener(vv -> vpBoards.setCurrentItem(0, true));
        tvTabWeekly.setOnClickListener(vv -> vpBoards.setCurrentItem(1, true));
        // Styles the tabs for the starting page at once, so they look right before any
        // page-selected callback arrives.
        refreshTabStyle(0);
    }

    private void refreshTabStyle(int selectedPosition) {
        styleTab(tvTabTotal, selectedPosition == 0);
        styleTab(tvTabWeekly, selectedPosition == 1);
    }

    private void styleTab(TextView textView, boolean selected) {
        // Converts 16dp to pixels, for example density 3 gives a 48px corner radius.
        float density = getResources().getDisplayMetrics().density;
        // A new drawable for each call keeps the two tabs from sharing one drawable's colour
        // state.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(16f * density);
        if (selected) {
            bg.setColor(0xFF00E5FF);
            textView.setTextColor(0xFF102027);
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            // ARGB with alpha 0x1A, which is about 10% opaque white; the text's 0x99 alpha is 60%.
            bg.setColor(0x1AFFFFFF);
            textView.setTextColor(0x99FFFFFF);
            textView.setTypeface(null, Typeface.NORMAL);
        }
        textView.setBackground(bg);
    }

    @Override
    public void onDestroyView() {
        // Null checks cover a view that was never fully built.
        if (vpBoards != null && pageChangeCallback != null) {
            vpBoards.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        super.onDestroyView();
    }
}
