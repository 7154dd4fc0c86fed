/*
 * Hosts the four reaction-time pages (test, custom, report, description) in a FragmentTabHost. It
 * uses child fragments, so each page lives in this fragment's child manager. On the first build it
 * adds one tab per class in fragmentsArray, each labelled from the matching index of
 * mTextViewArray. It shows a rules dialog the first time the page is opened and records a flag so
 * the dialog is not shown again. The parent can switch to the custom tab through dosetSelected.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

public class ReactionTimeFragment extends BaseFragment implements TabHost.OnTabChangeListener {


    private FragmentTabHost mTabHost;

    private View view;

    /**
     * The labels are both the tab text and the tab ids. They are paired by index with
     * fragmentsArray, so the two arrays must keep the same length and order.
     */
    private String[] mTextViewArray = {"测试", "自定义", "报告", "说明"};

    private Class[] fragmentsArray = new Class[]{
            OneFullRectionTimeFragment.class,
            CustomRectionTimeFragment.class,
            ReactionTimeHistoryFragment.class,
            ReactionTimeDescFragment.class};

    private int actionCount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_reaction_time, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {

        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // setup has to run before any addTab. R.id.realtabcontent is the container in which the
        // selected page's fragment is placed.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        for (int i = 0, count = fragmentsArray.length; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextViewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentsArray[i], null);
            // getChildAt(i) only exists after the matching addTab, which is why the background is
            // set inside the same loop pass.
            mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(android.R.color.white);
        }

        mTabHost.setOnTabChangedListener(this);

        // The flag is written right after the dialog is shown, so the dialog appears only on the
        // first visit.
        if (SharedPreferenceUtil.isFirstInTodo(getActivity())) {
            DialogUtil.doShowTodoRuleDialog(getActivity(), getLayoutInflater());
            SharedPreferenceUtil.setFirstInTodo(getActivity());
        }
    }

    @Override
    public void onTabChanged(String tabId) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private View getTabItemView(int index) {
        View view = getLayoutInflater().inflate(R.layout.tab_item_view, null);
        TextView textView = (TextView) view.findViewById(R.id.tabtextview);
        textView.setText(mTextViewArray[index]);
        return view;
    }


    /**
     * Only index 1, the custom tab, is acted on; any other index leaves the current tab unchanged.
     */
    public void dosetSelected(int index) {
        if (index == 1) {
            mTabHost.setCurrentTab(1);
        }
    }


}
