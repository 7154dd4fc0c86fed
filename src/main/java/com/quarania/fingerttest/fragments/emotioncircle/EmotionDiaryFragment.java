/*
 * Shows and edits one role's diary entry for one chart day, taking the role and times from the
 * hosting activity's intent. A missing entry opens straight into editing in insert mode. An
 * existing entry is shown read-only in update mode until the edit bar or the top overlay is
 * tapped. Saving stores the trimmed text through DbUtil and closes the activity, and backing out
 * while editing first asks whether to save.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.db.DbUtil;

public class EmotionDiaryFragment extends BaseFragmentOfEmotion {
    private View view;
    private EditText et_main;
    private Role role;
    private long editTime;
    /**
     * Day the entry belongs to, 0 if the intent lacks it; together with role it is the key passed
     * to DbUtil for both lookup and save.
     */
    private long chartTime;
    private TextView tv_role_name;
    private TextView tv_birthDay;
    private TextView tv_maodianTime;
    private TextView tv_hint;
    private LinearLayout ll_doEdit;
    private TextView tv_edit;
    private ImageView iv_edit;
    /**
     * Overlay shown only over an existing entry while it is read-only; doBackLogic treats GONE as
     * being in edit mode.
     */
    private View topView;
    /**
     * Chosen once from the lookup result and passed to DbUtil.setDiaryBean to decide between
     * inserting and updating.
     */
    private EditType editType=EditType.insert;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so doMainLogic runs once per instance; on reuse the view is detached
        // by clearing its old parent before being returned.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_emotion_diary, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        role=new Role();
        Intent intent = getActivity().getIntent();
        tv_role_name= (TextView) view.findViewById(R.id.tv_role);
        tv_birthDay= (TextView) view.findViewById(R.id.tv_birthDay);
        tv_maodianTime= (TextView) view.findViewById(R.id.tv_maodianTime);
        tv_hint=(TextView)view.findViewById(R.id.tv_hint);
        ll_doEdit=(LinearLayout)view.findViewById(R.id.ll_doEdit);
        et_main = (EditText) view.findViewById(R.id.et_main);
        tv_edit=(TextView)view.findViewById(R.id.tv_edit);
        iv_edit=(ImageView)view.findViewById(R.id.iv_edit);
        topView=view.findViewById(R.id.topView);
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBackLogic();
            }
        });

        // Overwrites the Role made above; the extra must exist, since role.name and role.birthTime
        // are read next without a null check.
        role = intent.getParcelableExtra("role");

        editTime = intent.getLongExtra("editTime", 0);
        chartTime = intent.getLongExtra("chartTime", 0);
        tv_role_name.setText(role.name);
        tv_birthDay.setText(DateFormatUtil.getDateFormat(role.birthTime));
        tv_maodianTime.setText(DateFormatUtil.getDateFormat(chartTime));
        DiaryBean diaryBean = DbUtil.getDiaryBean(role, chartTime);
        // Empty lookup: editing starts at once with hint 0. Otherwise the stored content is shown
        // in a disabled field with hint 1.
        if(diaryBean.isEmpty){
            topView.setVisibility(View.GONE);
            editType=EditType.insert;
            tv_hint.setText(EmotionDataStrUtil.hints.get(0));
            dollEnabled();
        }else{
            editType=EditType.update;
          tv_hint.setText(EmotionDataStrUtil.hints.get(1));
            et_main.setText(diaryBean.content);
dollDisable();
        }
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dollEnabled();
                topView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Prompts only in edit mode: the positive button runs doSave, which closes only for non-blank
     * text, and the negative one discards the text and closes. In read-only mode the activity
     * simply closes.
     */
    private void doBackLogic() {
            if(topView.getVisibility()==View.GONE){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("是否保存?");
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
doSave();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else{
            getActivity().finish();
        }
    }
    /**
     * Read-only mode; the edit bar switches to edit mode, and dollEnabled then replaces this
     * listener so the same bar saves.
     */
    private void dollDisable(){
        et_main.setEnabled(false);
        ll_doEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dollEnabled();
            }
        });
    }
    /**
     * Edit mode: enables the field, restyles the bar as a save button and shows hint 2 for
     * non-blank text or hint 0 for blank text, a choice the watcher repeats on each change.
     */
    private void dollEnabled() {
        et_main.setEnabled(true);
        topView.setVisibility(View.GONE);
        tv_edit.setText("保存");
        tv_edit.setTextColor(0xfffd8000);
        iv_edit.setImageResource(R.mipmap.icon_edit_orange);
        if(!TextUtils.isEmpty(et_main.getText().toString().trim())){
            tv_hint.setText(EmotionDataStrUtil.hints.get(2));
        }else{
            tv_hint.setText(EmotionDataStrUtil.hints.get(0));
        }
        ll_doEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
        et_main.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(et_main.getText().toString().trim())){
                    tv_hint.setText(EmotionDataStrUtil.hints.get(2));
                }else{
                    tv_hint.setText(EmotionDataStrUtil.hints.get(0));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Blank or whitespace-only text is refused with an error shown in the hint and a toast,
     * keeping the activity open; otherwise the trimmed text is stored under the current editType.
     */
    private void doSave(){
        String content = et_main.getText().toString().trim();
        if(TextUtils.isEmpty(content)) {
            tv_hint.setText("日志内容不能为空");
            Toast.makeText(getActivity(), tv_hint.getText().toString().trim(), Toast.LENGTH_LONG).show();
        }else{
            DbUtil.setDiaryBean(role,chartTime,et_main.getText().toString().trim(),editType);
            getActivity().finish();
            Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_LONG).show();
        }
    }
}
