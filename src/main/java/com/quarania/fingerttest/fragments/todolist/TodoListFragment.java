package com.quarania.fingerttest.fragments.todolist;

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

public class TodoListFragment extends BaseFragment implements TabHost.OnTabChangeListener
{

    private View view;
    private FragmentTabHost mTabHost;

    // 定义数组来存放Fragment界面
    private Class fragmentsArray[] =
            {
                    Todo.class, Done.class, DescFragmentForTodo.class};

    // 定义数组来存放按钮文字
    private String mTextViewArray[] =
            {      "TODO", "已完成", "说明"     };

    private int actionCount = 0;

    public TodoListFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.layout_todolist, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    public void doMainLogic() {

        mTabHost = view.findViewById(android.R.id.tabhost);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        int count = fragmentsArray.length;
        for (int i = 0; i < count; i++)
        {

            // 为每一个Tab按钮设置文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextViewArray[i]).setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentsArray[i], null);

            mTabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(android.R.color.white);
        }

        mTabHost.setOnTabChangedListener(this);

        // The flag is set right after showing, so the dialog appears only on the first visit.
        if (SharedPreferenceUtil.isFirstInTodo(getActivity())) {

            DialogUtil.doShowTodoRuleDialog(getActivity(), getLayoutInflater());

            SharedPreferenceUtil.setFirstInTodo(getActivity());
        }

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * 给Tab按钮设置文字
     */
    private View getTabItemView(int index)
    {

        // Inflated with no parent, so the tab widget can attach it as the indicator.
        View view = getLayoutInflater().inflate(R.layout.tab_item_view, null);

        TextView textView = (TextView) view.findViewById(R.id.tabtextview);
        textView.setText(mTextViewArray[index]);

        return view;
    }

    @Override
    public void onTabChanged(String s) {
    }

    public void dosetSelected(int index) {

        // Only index 1 is handled; any other index leaves the current tab unchanged.
        if (index == 1) {
            mTabHost.setCurrentTab(1);
        }

    }

}
