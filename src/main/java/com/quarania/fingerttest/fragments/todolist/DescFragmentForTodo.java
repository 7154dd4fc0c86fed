package com.quarania.fingerttest.fragments.todolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class DescFragmentForTodo extends BaseFragment {
    private View view;
    private TextView tv_desc;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        // Inflation and wiring happen only the first time; later calls return the cached view
        // after detaching it from its old parent.
        if (null == view) {
            view = inflater.inflate(R.layout.layout_todo_desc,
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
        tv_desc = view.findViewById(R.id.tv_desc);
        // Back finishes the whole activity instead of popping this fragment.
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The text is read from resources, so it follows the device locale.
        tv_desc.setText(getResources().getString(R.string.todoDesc));
    }
}
