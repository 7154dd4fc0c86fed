/*
 * Collects a new actor's avatar, nickname, sex and role description, then saves it through
 * DbUtilForChatGenerator. Tapping the avatar opens PhotoPreActivity with camera and crop enabled;
 * the picked path comes back in onActivityResult and is stored on the same actorBean that the save
 * button later fills and checks. Save checks fields in a fixed order, stopping with a toast at the
 * first missing one, and on success finishes the host activity with result code 200.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chooseactor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.chatgenerator.SourceType;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.chatgenerator.utils.DbUtilForChatGenerator;
import com.quarania.fingerttest.photos.PhotoBean;
import com.quarania.fingerttest.photos.PhotoPreActivity;

public class AddActorFragment extends BaseFragment {
    View view;
    private EditText et_nick_name, et_nick_role_desc;
    private RadioGroup rg_sex;
    private ImageView iv_add_avatar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs once per instance; later calls detach the cached view from its old parent
        // before returning it.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_fragmment_add_actor, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    ActorBean actorBean;

    private void doMainLogic() {
        // One bean lives for the whole screen, so the avatar picked in onActivityResult is still
        // there when save runs.
        actorBean = new ActorBean();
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
                // The avatar is checked first: filePath is only set by a successful photo pick, so
                // saving without one stops here.
                if (TextUtils.isEmpty(actorBean.filePath)) {
                    ToastUtils.show(getActivity(), "\u8bf7\u5148\u9009\u62e9\u5934\u50cf");
                    return;
                }
                actorBean.name = et_nick_name.getText().toString().trim();
                if (TextUtils.isEmpty(actorBean.name)) {
                    ToastUtils.show(getActivity(), "\u8bf7\u8f93\u5165\u6635\u79f0");
                    return;
                }
                // Maps the checked radio button to the sex code ChatRoleAdapter displays: rb_nv 0,
                // rb_nan 1, rb_unknow 2. With no button checked, getCheckedRadioButtonId returns
                // -1, which falls to default and blocks the save.
                switch (rg_sex.getCheckedRadioButtonId()) {
                    case R.id.rb_unknow:
                        actorBean.sex = 2;
                        break;

                    case R.id.rb_nv:
                        actorBean.sex = 0;
                        break;
                    case R.id.rb_nan:
                        actorBean.sex = 1;
                        break;

                    default:
                        actorBean.sex = -1;
                        break;
                }
                if (actorBean.sex < 0) {
                    ToastUtils.show(getActivity(), "\u8bf7\u9009\u62e9\u6635\u79f0");
                    return;
                }
                // The assignment inside the condition stores the trimmed description on the bean
                // before testing it, so an all-space entry counts as empty.
                if (TextUtils.isEmpty(actorBean.roleDesc = et_nick_role_desc.getText().toString().trim())) {
                    ToastUtils.show(getActivity(), "\u8bf7\u8f93\u5165\u89d2\u8272\u63cf\u8ff0");
                    return;
                }
                DbUtilForChatGenerator.doAddRole(actorBean);
                ToastUtils.show(getActivity(), "\u4fdd\u5b58\u6210\u529f");
                // Result code 200 marks a completed save for the screen that started this one.
                getActivity().setResult(200);
                getActivity().finish();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 from the photo screen counts as a pick; the PhotoBean under key
        // result supplies the path, and sourceType becomes FILE so the avatar is read from that
        // file rather than a resource.
        if (requestCode == 100 && resultCode == 200) {
            PhotoBean photoBean = data.getParcelableExtra("result");
            actorBean.filePath = photoBean.filePath;
            actorBean.sourceType = SourceType.FILE;
            Glide.with(getActivity()).asBitmap().load(actorBean.filePath).into(iv_add_avatar);
        }
    }
}
