package com.quarania.fingerttest.fragments.todolist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.fragments.todolist.addtodogrid.AdapterForAddTodoImage;
import com.quarania.fingerttest.fragments.todolist.addtodogrid.AddTodoAdapterImageBean;

import java.util.ArrayList;
import java.util.List;

public class AddTodoFragment extends BaseFragment {
    private View view;
    private LinearLayout ll_dosave;
    private EditText et_title;
    private EditText et_content;

    private RecyclerView rv_grid;
    private TextView tv_time;
    private SeekBar seekbar_main;

    /**
     * Backing list handed to the image adapter; doMainLogic clears it before seeding, so running
     * it again does not stack extra entries.
     */
    private List<MultiItemEntity> beans = new ArrayList<>();
    AdapterForAddTodoImage adapterForAddTodoImage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so listeners are attached only once
        // and later calls reuse the same widgets.
        if (null == view) {
            view = inflater.inflate(R.layout.layout_add_todo_fragment,
                    container, false);
            doMainLogic();
        } else {
            // A reused view may still be attached to its old container, and a view that has a
            // parent cannot be added to another one, so the old parent's children are removed
            // first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        rv_grid = view.findViewById(R.id.rv_grid);
        beans.clear();
        // Seeds the strip with a single item of type 1 before the adapter is created from the
        // list.
        AddTodoAdapterImageBean addTodoAdapterImageBean = new AddTodoAdapterImageBean();
        addTodoAdapterImageBean.setType(1);
        beans.add(addTodoAdapterImageBean);
        adapterForAddTodoImage = new AdapterForAddTodoImage(beans);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_grid.setLayoutManager(linearLayoutManager);
        rv_grid.setAdapter(adapterForAddTodoImage);
        adapterForAddTodoImage.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                view.getId();
            }
        });
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tv_time = view.findViewById(R.id.tv_time);
        tv_time.setText(DateFormatUtil.getDateFormatWithSeconds(System.currentTimeMillis()));
        seekbar_main = view.findViewById(R.id.seekbar_main);
        seekbar_main.setEnabled(false);
        et_title = view.findViewById(R.id.et_title);
        et_content = view.findViewById(R.id.et_content);
        ll_dosave = view.findViewById(R.id.ll_dosave);
        ll_dosave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input of only spaces counts as empty and is rejected
                // below; the title is checked before the content, so only the first missing field
                // is reported.
                String title = et_title.getText().toString().trim();
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(getActivity(), "请输入todo名称!", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getActivity(), "请输入todo描述!", Toast.LENGTH_LONG).show();
                    return;
                }

                DbUtilForTodo.doAddTodo(title, content, System.currentTimeMillis(), "0");

                // Closing the activity returns to the previous screen without passing back a
                // result.
                getActivity().finish();
            }
        });
    }
}
