package com.quarania.fingerttest.fragments.todolist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class Done extends BaseFragment {
    private TodoAdapter todoAdapter;
    private View view;
    private RecyclerView rv_main;
    private List<MultiItemEntity> todoBeans = new ArrayList<>();

    /**
     * 活动进行次数 0为已经回退
     */
    public static int actionCount = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.layout_done_fragment,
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
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        rv_main = view.findViewById(R.id.rv_main);
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        //从数据库获取已完成的todo列表
        todoBeans = DbUtilForTodo.doGetAllTodo("2");
        todoAdapter = new TodoAdapter(todoBeans);
        todoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the rl_todo_item child are handled; other child ids fall through
                // without effect.
                switch (view.getId()) {
                    case R.id.rl_todo_item:
                        actionCount++;
                        //跳转查看todo
                        TodoBean todoItem = (TodoBean) todoBeans.get(position);
                        final int activityCodeForUpdate = 223;
                        Intent intent = new Intent(getActivity(), ActivityForOther.class);
                        intent.putExtra("position", activityCodeForUpdate);
                        intent.putExtra("hideUpdate", true);
                        intent.putExtra("todoBean", todoItem);
                        startActivity(intent);
                        break;
                }
            }
        });
        rv_main.setAdapter(todoAdapter);
    }

    /**
     * 从别的页面过来后进行刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume uses up one pending count: a tap and then a return takes it from 1 to 0 and
        // reloads once, while with no tap since the last reload the count is 0 and nothing
        // reloads.
        if (actionCount > 0) {
            actionCount--;
            doRefresh();
        }
    }

    /**
     * 刷新数据
     */
    private void doRefresh() {
        todoBeans = DbUtilForTodo.doGetAllTodo("2");
        if (null != todoAdapter) {
            todoAdapter.setNewData(todoBeans);
        }

    }
}
