package com.quarania.fingerttest.fragments.todolist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CheckTodoSubItemAdapter extends FragmentStatePagerAdapter {
    private List<TodoBean> todoBeanList = new ArrayList<>();

    public CheckTodoSubItemAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A new fragment is built for each request, and the bean travels in its arguments, so a page
     * the state pager destroys and recreates still gets its data.
     */
    @Override
    public Fragment getItem(int position) {
        CheckTodoSubItemFragment checkTodoSubItemFragment = new CheckTodoSubItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("todoBean", todoBeanList.get(position));
        checkTodoSubItemFragment.setArguments(bundle);
        return checkTodoSubItemFragment;
    }

    @Override
    public int getCount() {
        return todoBeanList.size();
    }

    /**
     * Keeps the given list reference rather than a copy, then notifies the pager so getCount and
     * the pages follow the new list.
     */
    public void setData(List<TodoBean> todoBeans) {
        todoBeanList = todoBeans;
        notifyDataSetChanged();
    }
}
