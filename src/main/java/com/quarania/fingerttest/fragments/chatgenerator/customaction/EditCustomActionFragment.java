/*
 * Reads the bean from the fragment arguments, fills the five fields from it, and keeps two preview
 * lines in step with the action fields as the user types. Save checks the fields in order and
 * stops at the first empty one with a toast; otherwise it writes the trimmed text back into the
 * same bean and passes it to DbUtilForChatGenerator with editType UPDATE. Delete asks for
 * confirmation and passes the same bean with DELETE. The one bean object is shared by all these
 * listeners, and only its editType differs between the two calls.
 */
package com.quarania.fingerttest.fragments.chatgenerator.customaction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.chatgenerator.utils.DbUtilForChatGenerator;

/**
 * Edits the custom action passed under "bean" (position 250, from CustomActionManageListFragment).
 * The form is the one of CustomActionManageFragment, filled from the bean. Saving updates the row
 * and deleting removes it; both finish the host activity with result 200, which makes the list
 * reload.
 */
public class EditCustomActionFragment extends BaseFragment {
    /**
     * Cached root, inflated once; later onCreateView calls reuse it, so doMainLogic and its
     * listeners run only on first creation.
     */
    View view;
    private TextView tv_preview_left;
    private TextView tv_preview_2;
    private EditText et_title;
    private EditText et_opposite_action;
    private EditText et_right_action_1;
    private EditText et_right_action2;
    private EditText et_right_action3;
    /**
     * The edited bean, shared by save and delete; save overwrites its fields in place before the
     * write.
     */
    CustomAction customAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_fragmment_custom_action_edit, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        // The arguments must hold a "bean" parcelable; if getArguments or the bean is null, the
        // setText calls below throw.
        customAction = getArguments().getParcelable("bean");

        tv_preview_left = view.findViewById(R.id.tv_preview_left);
        tv_preview_2 = view.findViewById(R.id.tv_preview_2);
        et_title = view.findViewById(R.id.et_title);
        et_opposite_action = view.findViewById(R.id.et_opposite_action);
        et_right_action_1 = view.findViewById(R.id.et_nick_right_action_1);
        et_right_action2 = view.findViewById(R.id.et_right_action2);
        et_right_action3 = view.findViewById(R.id.et_action3);

        // The fields are filled before the watcher is attached, so these setText calls do not fire
        // it; that is why both previews are drawn once by hand below.
        et_title.setText(customAction.name);
        et_opposite_action.setText(customAction.actionLeft1);
        et_right_action_1.setText(customAction.actionRight1);
        et_right_action2.setText(customAction.actionRight2);
        et_right_action3.setText(customAction.actionRight3);
        leftPreview();
        rightPreview();

        // The previews follow the fields they show, as on the add form.
        TextWatcher previewWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both previews are redrawn on any change, whichever field changed, and each one
                // reads all its fields afresh.
                leftPreview();
                rightPreview();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // et_title is not watched, since neither preview shows the name.
        et_opposite_action.addTextChangedListener(previewWatcher);
        et_right_action_1.addTextChangedListener(previewWatcher);
        et_right_action2.addTextChangedListener(previewWatcher);
        et_right_action3.addTextChangedListener(previewWatcher);

        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks, in the same order, as the add form.
                if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                    ToastUtils.show(getActivity(), "请输入动作名称");
                    return;
                }
                if (TextUtils.isEmpty(et_opposite_action.getText().toString().trim())) {
                    ToastUtils.show(getActivity(), "请输入对方动作");
                    return;
                }
                if (TextUtils.isEmpty(et_right_action_1.getText().toString().trim())) {
                    ToastUtils.show(getActivity(), "请输入你的动作");
                    return;
                }
                if (TextUtils.isEmpty(et_right_action2.getText().toString().trim())) {
                    ToastUtils.show(getActivity(), "请输入名字后的描述");
                    return;
                }
                if (TextUtils.isEmpty(et_right_action3.getText().toString().trim())) {
                    ToastUtils.show(getActivity(), "请输入对方反应");
                    return;
                }
                // Reached only when all five trimmed fields are non-empty; the stored text is the
                // trimmed text, so " 挥手 " is saved as "挥手".
                customAction.name = et_title.getText().toString().trim();
                customAction.actionLeft1 = et_opposite_action.getText().toString().trim();
                customAction.actionRight1 = et_right_action_1.getText().toString().trim();
                customAction.actionRight2 = et_right_action2.getText().toString().trim();
                customAction.actionRight3 = et_right_action3.getText().toString().trim();
                // The row is found by actionId, which the parceled bean keeps.
                customAction.editType = ActorBean.EditType.UPDATE;
                DbUtilForChatGenerator.doAddAction(customAction);
                // setResult comes before finish so the result is set when the activity closes and
                // the caller receives 200.
                getActivity().setResult(200);
                getActivity().finish();
            }
        });

        view.findViewById(R.id.tv_do_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed only through the positive button; cancel just closes the
                // dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle("删除动作")
                        .setMessage("确定删除该动作?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Delete reuses the same bean and call with only editType changed;
                                // unsaved edits in the fields are not copied into the bean first.
                                customAction.editType = ActorBean.EditType.DELETE;
                                DbUtilForChatGenerator.doAddAction(customAction);
                                getActivity().setResult(200);
                                getActivity().finish();
                            }
                        }).create().show();
            }
        });

        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves without setResult, so the caller gets no 200 and unsaved edits are
                // dropped.
                getActivity().finish();
            }
        });
    }

    private void leftPreview() {
        // Puts the trimmed opposite action after the fixed name, so " 拍了拍" gives "预览: 小美拍了拍".
        tv_preview_left.setText("预览: 小美" + et_opposite_action.getText().toString().trim());
    }

    private void rightPreview() {
        // Joins the three right-hand actions around the fixed words 你, 小美 and 她; with "拍了拍", "的肩膀"
        // and "笑了" it shows "预览: 你拍了拍小美的肩膀她笑了".
        tv_preview_2.setText("预览: 你" + et_right_action_1.getText().toString().trim() + "小美"
                + et_right_action2.getText().toString().trim() + "她" + et_right_action3.getText().toString().trim());
    }
}
