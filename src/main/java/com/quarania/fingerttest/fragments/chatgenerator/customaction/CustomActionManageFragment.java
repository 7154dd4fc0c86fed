/*
 * Provides the form for creating a new three-part action: five text fields are read, checked and
 * saved as a type 2 CustomAction through the database helper. As the user types, text watchers
 * rebuild two preview lines, one from the opposite-side field and one from the three right-hand
 * fragments. The inflated view is cached in a field, so the widget lookups and listener setup in
 * doMainLogic happen once. A successful save sets result code 200 on the hosting activity before
 * closing it.
 */
package com.quarania.fingerttest.fragments.chatgenerator.customaction;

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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.chatgenerator.SourceType;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.chatgenerator.utils.DbUtilForChatGenerator;
import com.quarania.fingerttest.photos.PhotoBean;

public class CustomActionManageFragment extends BaseFragment{
    /**
     * Kept across onCreateView calls; it is null only before the first inflation.
     */
    View view;
    private TextView tv_save;
    private TextView tv_preview_left;
    private TextView tv_preview_2;
    private EditText et_opposite_action;
    private EditText et_title;
    private EditText et_right_action_1;
    private EditText et_right_action2;
    private EditText et_right_action3;
    private EditText et_nick_role_desc;
    private EditText et_nick_name;
    private ImageView iv_add_avatar;
    ActorBean actorBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating only when no view is cached keeps doMainLogic from attaching a second set of
        // listeners.
        if (view == null) {
            //第一次初始化
            view = inflater.inflate(R.layout.layout_fragmment_custom_action_manage, container, false);
            doMainLogic();
        } else {
            // A cached view may still be attached to its previous container, and Android throws
            // when a view that already has a parent is added again, so the old parent is emptied
            // first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }
    private void doMainLogic() {
        // The save listener reads fields that are looked up further down. This works because a
        // click can only arrive after doMainLogic has finished assigning them.
        tv_save=view.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in form order and stop at the first field that is empty after
                // trimming, so each tap shows at most one toast; input of only spaces counts as
                // empty.
                if(TextUtils.isEmpty(et_title.getText().toString().trim())){
                    ToastUtils.show(getActivity(),"请输入动作名称");
                    return;
                }
                if(TextUtils.isEmpty(et_opposite_action.getText().toString().trim())){
                    ToastUtils.show(getActivity(),"请输入对方动作");
                    return;
                }
                if(TextUtils.isEmpty(et_right_action_1.getText().toString().trim())){
                    ToastUtils.show(getActivity(),"请输入你的动作");
                    return;
                }
                if(TextUtils.isEmpty(et_right_action2.getText().toString().trim())){
                    ToastUtils.show(getActivity(),"请输入名字后的描述");
                    return;
                }
                if(TextUtils.isEmpty(et_right_action3.getText().toString().trim())){
                    ToastUtils.show(getActivity(),"请输入对方反应");
                    return;
                }
                // Every action saved here is type 2, which is why all three right-hand fragments
                // are required above.
                CustomAction customAction=new CustomAction();
                customAction.actionType=2;
                customAction.actionLeft1=et_opposite_action.getText().toString().trim();
                customAction.actionRight1=et_right_action_1.getText().toString().trim();
                customAction.actionRight2=et_right_action2.getText().toString().trim();
                customAction.actionRight3=et_right_action3.getText().toString().trim();
                customAction.name=et_title.getText().toString().trim();
                DbUtilForChatGenerator.doAddAction(customAction);
                // CustomActionManageListFragment reloads its list only when its request returns
                // result code 200, the value set here.
                getActivity().setResult(200);
                getActivity().finish();
            }
        });
        // The preview views are found before any text watcher is added, because each watcher
        // writes to them on the first edit.
        tv_preview_left=view.findViewById(R.id.tv_preview_left);
        tv_preview_2=view.findViewById(R.id.tv_preview_2);
        et_title=view.findViewById(R.id.et_title);
        et_opposite_action=view.findViewById(R.id.et_opposite_action);
        et_opposite_action.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Rebuilt on every change, so the left preview always matches the current trimmed
                // text.
                leftPreview();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_right_action_1=view.findViewById(R.id.et_nick_right_action_1);
        et_right_action_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each of the three right-hand fields triggers the same full rebuild, so the
                // preview always reflects all three together.
                rightPreview();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_right_action2=view.findViewById(R.id.et_right_action2);
        et_right_action2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                rightPreview();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_right_action3=view.findViewById(R.id.et_action3);
        et_right_action3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                rightPreview();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_nick_name=view.findViewById(R.id.et_nick_name);
        et_nick_role_desc=view.findViewById(R.id.et_role_desc);
        // Back closes the screen without saving and without setting a result.
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }
    /**
     * Prefixes a fixed sample name, so 给了你一个大大的拥抱 previews as 预览: 小美给了你一个大大的拥抱.
     */
    private void leftPreview() {
        tv_preview_left.setText("预览: 小美"+et_opposite_action.getText().toString().trim());
    }

    /**
     * Joins the fragments with a fixed subject, a sample name and a pronoun. With 摸了摸, 的额头, and
     * 觉得好舒服 it shows 预览: 你摸了摸小美的额头,她觉得好舒服. An empty field just leaves its slot blank.
     */
    private void rightPreview() {
        tv_preview_2.setText("预览: 你"+et_right_action_1.getText().toString().trim()+"小美"+et_right_action2.getText().toString().trim()+"她"+et_right_action3.getText().toString().trim());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100&&resultCode==200){
            PhotoBean photoBean= data.getParcelableExtra("result");
            actorBean.filePath=photoBean.filePath;
            actorBean.sourceType= SourceType.FILE;
            //图片显示
            Glide.with(getActivity()).asBitmap().load(actorBean.filePath).into(iv_add_avatar);
        }
    }
}
