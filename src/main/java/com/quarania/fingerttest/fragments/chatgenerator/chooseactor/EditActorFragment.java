/*
 * Shows one existing actor for editing and either saves the changed avatar, nickname, sex and role
 * description or deletes the actor. It reads the ActorBean from the "bean" argument and fills the
 * form from it. It then edits that same object in place as the user picks a photo or presses save.
 * Save and delete both go through DbUtilForChatGenerator, then set result code 200 on the host
 * activity and finish it.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chooseactor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.chatgenerator.SourceType;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.chatgenerator.utils.DbUtilForChatGenerator;
import com.quarania.fingerttest.photos.PhotoBean;
import com.quarania.fingerttest.photos.PhotoPreActivity;

public class EditActorFragment extends BaseFragment {


    private TextView tv_delete;
    View view;
    private RadioButton rb_nan;
    private RadioButton rb_nv;
    private RadioButton rb_unknow;
    private RadioGroup rg_sex;
    private EditText et_nick_name;
    private EditText et_nick_role_desc;
    private ImageView iv_add_avatar;
    ActorBean actorBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused, so listeners are wired and the bean is
        // read only once per fragment instance.
        if (view == null) {//第一次进入创建view
            view = inflater.inflate(R.layout.layout_fragmment_edit_actor, container, false);
            doMainLogic();
        } else {
            // A reused view may still be attached to its old container, and a view that has a
            // parent cannot be added again, so that container is emptied first.
            if (view.getParent() != null) {//已有父容器时先从中移除
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("删除角色");
                builder.setMessage("确定删除该角色?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button reaches this point; cancel just dismisses the
                        // dialog and leaves the actor stored.
                        DbUtilForChatGenerator.deleteOneRole(actorBean);
                        getActivity().setResult(200);
                        getActivity().finish();
                    }
                }).create().show();
            }
        });
        rb_nv = (RadioButton) view.findViewById(R.id.rb_nv);
        rb_nan = (RadioButton) view.findViewById(R.id.rb_nan);
        rb_unknow = (RadioButton) view.findViewById(R.id.rb_unknow);
        rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
        et_nick_name = (EditText) view.findViewById(R.id.et_nick_name);
        et_nick_role_desc = (EditText) view.findViewById(R.id.et_role_desc);
        iv_add_avatar = (ImageView) view.findViewById(R.id.iv_add_avatar);
        iv_add_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhotoPreActivity.class);
                intent.putExtra("showCamera", true);
                intent.putExtra("doCrop", true);
                // Request code 100 is what onActivityResult checks to recognize the returned
                // photo.
                startActivityForResult(intent, 100);
            }
        });
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (avatar, nickname, sex, description) and stop at the
                // first failure. Fields that passed earlier checks are already written onto
                // actorBean, but nothing reaches the database until every check passes.
                if (TextUtils.isEmpty(actorBean.filePath)) {
                    ToastUtils.show(getActivity(), "请先选择头像");
                    return;
                }
                actorBean.name = et_nick_name.getText().toString().trim();
                if (TextUtils.isEmpty(actorBean.name)) {
                    ToastUtils.show(getActivity(), "请输入昵称");
                    return;
                }
                // 性别：1 男，0 女，2 未知，-1 未选择
                switch (rg_sex.getCheckedRadioButtonId()) {
                    case R.id.rb_nan:
                        actorBean.sex = 1;
                        break;
                    case R.id.rb_nv:
                        actorBean.sex = 0;
                        break;
                    case R.id.rb_unknow:
                        actorBean.sex = 2;
                        break;
                    default:
                        actorBean.sex = -1;
                        break;
                }
                if (actorBean.sex < 0) {
                    ToastUtils.show(getActivity(), "请选择昵称");
                    return;
                }
                actorBean.roleDesc = et_nick_role_desc.getText().toString().trim();
                if (TextUtils.isEmpty(actorBean.roleDesc)) {
                    ToastUtils.show(getActivity(), "请输入角色描述");
                    return;
                }
                DbUtilForChatGenerator.doUpdateRole(actorBean);
                getActivity().setResult(200);
                getActivity().finish();
            }
        });
        // The bean is read after the listeners are set because they only read actorBean when
        // clicked. doBeanToItem has to follow the findViewById calls above because it writes into
        // those views.
        actorBean = getArguments().getParcelable("bean");
        doBeanToItem();
    }

    /**
     * Copies the bean into the form: text fields, the avatar path through Glide, and the sex code
     * onto its radio button. Any code other than 0, 1 or 2 leaves no button checked, so save will
     * ask for a choice.
     */
    private void doBeanToItem() {
        et_nick_name.setText(actorBean.name);
        et_nick_role_desc.setText(actorBean.roleDesc);
        Glide.with(getActivity())
                .asBitmap()
                .load(actorBean.filePath)
                .into(iv_add_avatar);
        switch (actorBean.sex) {
            case 1:
                rb_nan.setChecked(true);
                break;
            case 0:
                rb_nv.setChecked(true);
                break;
            case 2:
                rb_unknow.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result code 200 is accepted; a cancel or any other result keeps
        // the current avatar. The picked path replaces filePath and marks the source as FILE, but
        // it is stored only when save is pressed.
        if (requestCode == 100 && resultCode == 200) {
            PhotoBean photoBean = data.getParcelableExtra("result");
            actorBean.filePath = photoBean.filePath;
            actorBean.sourceType = SourceType.FILE;
            Glide.with(getActivity())
                    .asBitmap()
                    .load(actorBean.filePath)
                    .into(iv_add_avatar);
        }
    }
}
