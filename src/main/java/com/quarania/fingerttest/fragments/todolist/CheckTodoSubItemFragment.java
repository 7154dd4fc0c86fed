package com.quarania.fingerttest.fragments.todolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.utils.NumberFormatUtil;

public class CheckTodoSubItemFragment extends BaseFragment {
    private View view;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_progress;
    private TextView tv_time;
    private SeekBar seekbar_main;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.layout_check_todo_fragment,
                    container, false);
            doMainLogic();
        } else {
            // Detaching the cached view from its previous parent lets it be returned again without
            // already having a parent.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        Bundle bundle = getArguments();
        TodoBean todoBean = bundle.getParcelable("todoBean");
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
        tv_progress = view.findViewById(R.id.tv_progress);
        tv_time = view.findViewById(R.id.tv_time);
        tv_title.setText(todoBean.title);
        tv_content.setText(todoBean.content);
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tv_time = view.findViewById(R.id.tv_time);
        tv_time.setText(DateFormatUtil.getDateFormatWithSeconds(System.currentTimeMillis()));
        seekbar_main = view.findViewById(R.id.seekbar_main);
        // Disabled so the bar only displays progress and cannot be dragged.
        seekbar_main.setEnabled(false);
        seekbar_main.setProgress(todoBean.progress);
        // Replaces the current time written just above with the record's own updateTime.
        tv_time.setText(DateFormatUtil.getDateFormatWithSeconds(todoBean.updateTime));
        tv_progress.setText(NumberFormatUtil.formatNubmer(todoBean.progress*100/10000d)+ "%");
    }
}
