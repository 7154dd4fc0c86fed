package com.quarania.fingerttest.fragments.todolist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class Todo extends BaseFragment {

    private View view;
    private RecyclerView rv_main;
    private View btn_add_todo;

    private TodoAdapter todoAdapter;

    private List<MultiItemEntity> todoBeans = new ArrayList<>();

    /**
     * Pending reloads: raised once per launched screen, lowered once per resume that reloads.
     */
    private int actionCount = 0;

    public Todo() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated and wired once, then reused. On reuse it is detached from its old parent, since
        // a view that still has a parent cannot be added again.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_todofragment, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {

        btn_add_todo = view.findViewById(R.id.btn_add_todo);

        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().finish();
            }
        });

        btn_add_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                actionCount++;

                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 222);
                // Started without a result, so adding never reaches onActivityResult; the reload
                // relies on actionCount alone.
                startActivity(intent);
            }
        });

        rv_main = view.findViewById(R.id.rv_main);
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        todoBeans = DbUtilForTodo.doGetAllTodo("0");

        todoAdapter = new TodoAdapter(todoBeans);
        todoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (view.getId() == R.id.rl_todo_item) {

                    actionCount++;

                    TodoBean tBean = (TodoBean) todoBeans.get(position);

                    Intent intent = new Intent(getActivity(), ActivityForOther.class);
                    intent.putExtra("position", 223);
                    intent.putExtra("todoBean", tBean);

                    startActivityForResult(intent, 201);

                }
            }
        });
        rv_main.setAdapter(todoAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume after creation skips this, because the count starts at zero and
        // doMainLogic has just loaded the list.
        if (actionCount > 0) {
            actionCount--;

            doRefresh();
        }

    }

    //执行刷新方法
    private void doRefresh() {

        todoBeans = DbUtilForTodo.doGetAllTodo("0");

        if (todoAdapter != null) {
            todoAdapter.setNewData(todoBeans);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 202) {
            if (data != null) {

                boolean gotoFinished = data.getBooleanExtra("gotoFinished", false);
                if (gotoFinished) {

                    if (getParentFragment() != null && getParentFragment() instanceof TodoListFragment) {

                        ((TodoListFragment)getParentFragment()).dosetSelected(1);

                    }
                }

            }
        }

    }

}
