package com.quarania.fingerttest.fragments.todolist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.NumberFormatUtil;

public class UpdateTodoFragment extends BaseFragment {
    private TextView tv_et_title;
    private TextView tv_progress;
    private TextView tv_hint;
    private TextView tv_title_mine;
    private EditText et_content;
    private View     view;
    private SeekBar  seekbar_main;
    private String   TAG = "UpdateTodoFragment";
    TodoBean todoBean = new TodoBean();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is returned on later calls without re-running doMainLogic, so listeners
        // and typed text are kept.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_add_todoupdate_fragment, container, false);
            doMainLogic();
        } else {
            // A view still attached to its old parent cannot be added to a new container (Android
            // throws IllegalStateException), so that parent's children are removed first.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        this.todoBean = getArguments().getParcelable("todoBean");
        et_content = view.findViewById(R.id.et_content);
        tv_et_title = view.findViewById(R.id.tv_et_title);
        tv_progress = view.findViewById(R.id.tv_progress);
        tv_hint = view.findViewById(R.id.tv_hint);
        tv_title_mine = view.findViewById(R.id.tv_title_mine);
        seekbar_main = view.findViewById(R.id.seekbar_main);
        // Starts one step (100 = 1%) past the stored progress unless already at 9000 or more, e.g.
        // 4500 gives 4600 (46%), while 9500 stays 9500.
        int inProgress = todoBean.endProgress;
        if (todoBean.endProgress < 9000) {
            inProgress = todoBean.endProgress+100;
        }
        seekbar_main.setProgress(inProgress);
        tv_progress.setText(NumberFormatUtil.formatNubmer(inProgress*100 / ((double) 10000)) + "%");
        seekbar_main.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving below endProgress is undone. setProgress re-enters this listener with
                // progress equal to endProgress, which takes the else branch; the warning lines
                // after it then overwrite that hint.
                if (progress < todoBean.endProgress){
                    seekBar.setProgress(todoBean.endProgress);
                    tv_progress.setText(NumberFormatUtil.formatNubmer(todoBean.endProgress *100 / ((double) 10000)) + "%");
                    tv_hint.setText("进度不能回退");
                    Toast.makeText(getActivity(),"进度不能回退",Toast.LENGTH_LONG).show();
                }  else {
                    tv_hint.setText("点击下方进度条更新进度");
                    tv_progress.setText(NumberFormatUtil.formatNubmer(progress*100 / ((double) 10000)) + "%");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onStopTrackingTouch");
            }
        });


        tv_title_mine.setText(todoBean.title);

        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        view.findViewById(R.id.ll_dosave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only notes are refused before progress is read.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())){
                    Toast.makeText(getActivity(),"请输入更新内容",Toast.LENGTH_LONG).show();
                    tv_hint.setText("请输入更新内容");
                    return;
                }
                int progress = seekbar_main.getProgress();
                if (progress >= 10000){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("选择进度100代表您完成了该Todo,确定吗?");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The result (code 202, gotoFinished true) is set before
                            // doFinishOneTodo finishes the activity, so the caller receives it.
                            Intent intent = new Intent();
                            intent.putExtra("gotoFinished",true);
                            getActivity().setResult(202,intent);
                            doFinishOneTodo(10000);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    return;
                }
                doFinishOneTodo(progress);

            }
        });
    }

    /**
     * Stores the value in progress, leaving endProgress as it was, and passes the bean with the
     * trimmed note to DbUtilForTodo.doUpdateTodo before closing the activity.
     */
    private void doFinishOneTodo(int finishProgress) {
        todoBean.progress = finishProgress;
        DbUtilForTodo.doUpdateTodo(todoBean,et_content.getText().toString().trim());
        getActivity().finish();
    }
}
