package com.quarania.fingerttest.fragments.todolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

import java.util.ArrayList;

public class CheckTodoSubItemsFragment extends BaseFragment {
    private View view;
    private CheckTodoSubItemAdapter checkTodoSubItemAdapter;
    private ViewPager vp_main;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.layout_check_todo_fragments,
                    container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        Bundle bundle = getArguments();
        // If no position is given, the pager starts on the first page.
        int vpPosition = bundle.getInt("vpPosition", 0);
        ArrayList<TodoBean> todoBeans = bundle.getParcelableArrayList("todoBeans");
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        checkTodoSubItemAdapter = new CheckTodoSubItemAdapter(getChildFragmentManager());
        checkTodoSubItemAdapter.setData(todoBeans);
        vp_main = view.findViewById(R.id.vp_main);
        vp_main.setAdapter(checkTodoSubItemAdapter);
        // The page is selected after the adapter is set, because the pager needs its page count
        // before it can move to the position.
        vp_main.setCurrentItem(vpPosition);
    }
}
