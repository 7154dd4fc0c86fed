/*
 * Hosts a FragmentTabHost with two tabs, each backed by a fragment class from fragmentsArray and
 * labeled from the matching entry of mTextViewArray. The layout is inflated and the tabs are built
 * only once, and the cached view is detached from its old parent on later calls. The first visit
 * also shows a rule dialog, which is guarded by a stored flag.
 */
package com.quarania.fingerttest.fragments.science;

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

public class Science extends BaseFragment  implements TabHost.OnTabChangeListener {

    private View view;
    private FragmentTabHost mTabHost;
    /**
     * The label and class arrays are parallel: index i pairs a label with a class, and the loop
     * runs over the class array, so the label array must be at least as long.
     */
    private String mTextViewArray[] = {"数学", "物理"};
    private Class fragmentsArray[] = {Math.class, Physical.class};
    private int actionCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.layout_todolist, container, false);
            doMainLogic();
        }else{
            if(view.getParent()!=null){
                ViewGroup parents = (ViewGroup)view.getParent() ;
                parents.removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {
        mTabHost = view.findViewById(android.R.id.tabhost);
        // setup must run before any addTab. The child fragment manager nests the tab fragments
        // inside this fragment, placing them in realtabcontent.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        for (int i = 0; i < fragmentsArray.length; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextViewArray[i])
                    .setIndicator(getTabItemView(i));

            mTabHost.addTab(tabSpec, fragmentsArray[i], null);
            // getChildAt(i) is valid here because tab i was added just above.
            mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(android.R.color.white);
        }
        mTabHost.setOnTabChangedListener(this);

        //提示
        if (SharedPreferenceUtil.isFirstInTodo(getActivity())) {
            // The flag is stored right after the dialog is shown, so the dialog appears only on
            // the first entry.
            DialogUtil.doShowTodoRuleDialog(getActivity(), getLayoutInflater());
            SharedPreferenceUtil.setFirstInTodo(getActivity());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private View getTabItemView(int i) {
        View view = getLayoutInflater().inflate(R.layout.tab_item_view, null);

        TextView textView = (TextView) view.findViewById(R.id.tabtextview);
        textView.setText(mTextViewArray[i]);

        return view;
    }

    @Override
    public void onTabChanged(String s) {
    }

    public void dosetSelected(int index) {
        // Only index 1 switches tabs; any other value, including 0, is ignored.
        if (index == 1) {
            mTabHost.setCurrentTab(1);
        }
    }
}
