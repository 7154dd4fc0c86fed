package com.quarania.fingerttest.fragments.todolist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class OneTodoListFragment extends BaseFragment {

    private View view;
    private TextView tv_title_mine;
    private RecyclerView rv_main;
    private View btn_update_todo;
    private TextView tv_edit;
    private ImageView iv_edit;

    /**
     * Pending reloads. Only the add-update button raises it, so returning from the delete dialogs
     * or from an update detail screen does not refresh.
     */
    private int actionCount = 0;

    TodoBean todoBean = new TodoBean();
    private UpdateAdapter todoAdapter;
    private List<MultiItemEntity> todoBeans = new ArrayList<>();
    private boolean hideUpdate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept so listeners and adapter are wired once. On reuse it is first detached
        // from its old parent, because Android will not add a view that still has one.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_one_todo_list_fragment, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {


        tv_title_mine = view.findViewById(R.id.tv_title_mine);
        btn_update_todo = view.findViewById(R.id.btn_update_todo);

        tv_edit = view.findViewById(R.id.tv_edit);
        iv_edit = view.findViewById(R.id.iv_edit);

        Bundle bundle = getArguments();
        todoBean = bundle.getParcelable("todoBean");

        hideUpdate = bundle.getBoolean("hideUpdate");

        // In delete mode the label becomes the delete text and the edit icon is hidden; otherwise
        // the layout's own label stays.
        if (hideUpdate) {
            tv_edit.setText("删除");
            iv_edit.setVisibility(View.GONE);
        }

        tv_title_mine.setText(todoBean.title);

        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().finish();

            }
        });

        btn_update_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Delete asks twice. The first dialog's confirm opens a second warning, and only
                // that one's confirm deletes through DbUtilForTodo and finishes the activity;
                // either cancel just dismisses. The early return keeps delete mode from opening
                // the update screen.
                if (hideUpdate) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("删除TODO记录");

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                            builder1.setTitle("确定要删除TODO记录吗?删除后不可恢复！");

                            builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    dialogInterface.dismiss();
                                }
                            });
                            builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    DbUtilForTodo.doDeleteOneTodo(todoBean);

                                    getActivity().finish();

                                }
                            });
                            AlertDialog dialog1 = builder1.create();
                            dialog1.show();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return;
                }

                actionCount++;

                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 224);
                intent.putExtra("todoBean", todoBean);
                startActivityForResult(intent, 200);

            }
        });

        rv_main = view.findViewById(R.id.rv_main);
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        todoBeans = DbUtilForTodo.doGetAllUpdateOfOneTodo(todoBean);
        todoAdapter = new UpdateAdapter(todoBeans);
        todoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (view.getId() == R.id.rl_todo_item) {

                    TodoBean tBean = (TodoBean) todoBeans.get(position);

                    Intent intent = new Intent(getActivity(), ActivityForOther.class);
                    intent.putExtra("position", 226);
                    intent.putExtra("vpPosition", position);
                    intent.putParcelableArrayListExtra("todoBeans", DbUtilForTodo.doGetAllUpdateTodoBeansOfOneTodo(tBean));

                    startActivityForResult(intent, 199);
                }
            }
        });
        rv_main.setAdapter(todoAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume after creation finds zero and skips, since doMainLogic has just loaded
        // the data.
        if (actionCount > 0) {
            actionCount--;

            doRefresh();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The update screen reports a completed todo with 202; the list that opened this screen
        // gets the same result, so it can switch to the finished tab.
        if (resultCode == 202) {
            getActivity().setResult(202, data);
        }
    }

    private void doRefresh() {

        TodoBean bean = DbUtilForTodo.doGetOneTodo(todoBean);

        todoBean = bean;
        if (todoBean.isEmpty && !hideUpdate) {

            Done.actionCount++;
            getActivity().finish();
            return;
        }

        todoBeans = DbUtilForTodo.doGetAllUpdateOfOneTodo(todoBean);
        if (todoAdapter != null) {
            todoAdapter.setNewData(todoBeans);
        }

    }

}
