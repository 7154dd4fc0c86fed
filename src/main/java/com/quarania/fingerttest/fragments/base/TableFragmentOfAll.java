/*
 * Builds a fixed three-column grid of feature tiles and opens the page for a tapped tile. Tiles
 * are BeansOfOthers with a short title and a label, added in a fixed order. A tile's index in that
 * list is the value sent to ActivityForOther, so inserting or reordering tiles changes which page
 * each tile opens. Every tap logs an analytics event carrying the position through Umeng's
 * MobclickAgent, and the layout is inflated only once.
 */
package com.quarania.fingerttest.fragments.base;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.adapters.OthersAdapter;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.beans.BeansOfOthers;
import com.quarania.fingerttest.fragments.textemotion.TextEmotionMainTabActivity;
import com.quarania.fingerttest.utils.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TableFragmentOfAll extends BaseFragment {

    RecyclerView recyclerView;

    private View view;
    private Typeface face;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_tables, container, false);
            doMainLogic();
        }
        return view;
    }

    private void doMainLogic() {
        face = TypeFaceUtil.getTypeface(getContext());

        // Each tile's index in this list becomes its position in the click handler.
        List<MultiItemEntity> listBeans = new ArrayList<>();

        BeansOfOthers beansOfOthers0 = new BeansOfOthers();
        beansOfOthers0.title = "算";
        beansOfOthers0.content = "测算力";

        BeansOfOthers beansOfOthers1 = new BeansOfOthers();
        beansOfOthers1.title = "EYE";
        beansOfOthers1.content = "测眼力";

        BeansOfOthers beansOfOthers2 = new BeansOfOthers();
        beansOfOthers2.title = "毅";
        beansOfOthers2.content = "测毅力";

        BeansOfOthers beansOfOthers3 = new BeansOfOthers();
        beansOfOthers3.title = "LIFE";
        beansOfOthers3.content = "生命演化";

        BeansOfOthers beansOfOthers4 = new BeansOfOthers();
        beansOfOthers4.title = "口";
        beansOfOthers4.content = "口红色测试";

        BeansOfOthers beansOfOthers5 = new BeansOfOthers();
        beansOfOthers5.title = "数";
        beansOfOthers5.content = getString(R.string.numberguess);

        BeansOfOthers beansOfOthers6 = new BeansOfOthers();
        beansOfOthers6.title = "jump";
        beansOfOthers6.content = getString(R.string.jumpwell);

        BeansOfOthers beansOfOthers7 = new BeansOfOthers();
        beansOfOthers7.title = "情";
        beansOfOthers7.content = getString(R.string.emotioncircle);

        BeansOfOthers beansOfOthers8 = new BeansOfOthers();
        beansOfOthers8.title = "Do";
        beansOfOthers8.content = "To do list";

        BeansOfOthers beansOfOthers9 = new BeansOfOthers();
        beansOfOthers9.title = "形";
        beansOfOthers9.content = "分形";

        BeansOfOthers beansOfOthers10 = new BeansOfOthers();
        beansOfOthers10.title = "白";
        beansOfOthers10.content = getString(R.string.startfromscratch);

        BeansOfOthers beansOfOthers11 = new BeansOfOthers();
        beansOfOthers11.title = "APM";
        beansOfOthers11.content = getString(R.string.apm);

        BeansOfOthers beansOfOthers12 = new BeansOfOthers();
        beansOfOthers12.title = "文";
        beansOfOthers12.content = "文字表情";

        BeansOfOthers beansOfOthers13 = new BeansOfOthers();
        beansOfOthers13.title = "时";
        beansOfOthers13.content = "反应时测试";

        BeansOfOthers beansOfOthers14 = new BeansOfOthers();
        beansOfOthers14.title = "连";
        beansOfOthers14.content = "连点器测试";

        BeansOfOthers beansOfOthers15 = new BeansOfOthers();
        beansOfOthers15.title = "夏";
        beansOfOthers15.content = "大夏传奇";



        // Tiles 0 to 14 are added in order, so for example "LIFE" is position 3 and "文字表情" is
        // position 12.
        listBeans.add(beansOfOthers0);
        listBeans.add(beansOfOthers1);
        listBeans.add(beansOfOthers2);
        listBeans.add(beansOfOthers3);
        listBeans.add(beansOfOthers4);
        listBeans.add(beansOfOthers5);
        listBeans.add(beansOfOthers6);
        listBeans.add(beansOfOthers7);
        listBeans.add(beansOfOthers8);
        listBeans.add(beansOfOthers9);
        listBeans.add(beansOfOthers10);
        listBeans.add(beansOfOthers11);
        listBeans.add(beansOfOthers12);
        listBeans.add(beansOfOthers13);
        // Read before beansOfOthers14 is added, so it equals 14, the index of that tile.
        final int autoClickerItemPosition = listBeans.size();
        listBeans.add(beansOfOthers14);

        TextView tv_title = view.findViewById(R.id.tv_title_mine);
        tv_title.setText(getString(R.string.other));


        recyclerView = view.findViewById(R.id.rv_main);
        // Three spans per row, so the fifteen tiles fill five rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        OthersAdapter othersAdapter = new OthersAdapter(listBeans);
        othersAdapter.setTypeFace(face);
        recyclerView.setAdapter(othersAdapter);

        othersAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Logged for every child tap, before the id check, e.g.
                // "TableFragmentOfAll_position_4" for the fifth tile.
                MobclickAgent.onEvent(getActivity(),"TableFragmentOfAll_position_"+position);
                // Only taps on the ll_item child open a page; taps on other child ids are only
                // logged.
                if (view.getId() == R.id.ll_item) {
                    // Position 12, the "文字表情" tile, opens its own activity instead of
                    // ActivityForOther.
                    if (position == 12) {
                        Intent intent = new Intent(getActivity(), TextEmotionMainTabActivity.class);
                        startActivity(intent);
                    } else {
                        // Other tiles pass their list index, e.g. the LIFE tile sends 3.
                        Intent intent = new Intent(getActivity(), ActivityForOther.class);
                        // the auto clicker item is opened under its own page id
                        intent.putExtra("position", position != autoClickerItemPosition ? position : 293);
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
