/*
 * Lists every stored role as a radio button showing its name and birth date, and lets the user add
 * roles, delete the current one and pick which role is current. Roles and the current choice live
 * in SpForEmotionCircle. Each change ends in doRefresh, which rebuilds the buttons from that
 * store. Adding goes through DialogUtil's add-role dialog, whose callback refreshes the list.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.DialogUtil;

import java.util.List;

public class RoleFragment extends BaseFragment {

    private View view;
    private RadioGroup rg_main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached like the other fragments: setup runs once, and later calls detach the view from
        // its previous parent by clearing that parent.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.layout_role_manage, container, false);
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
        view.findViewById(R.id.btn_add_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.doAddRoleDialog(getActivity(), getLayoutInflater(),new CallBackForAddRole(){
                    @Override
                    public void addRole() {
                        doRefresh();
                    }
                });
            }
        });
        // Deletion needs two confirmations in a row; cancelling either dialog leaves the roles
        // untouched.
        view.findViewById(R.id.btn_delete_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定删除？
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("确定删除当前角色?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //确定删除？
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("真的真的确定删除当前角色?");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //删除当前角色
                                Role currenCheckedRole = SpForEmotionCircle.getCurrenCheckedRole(getActivity());
                                SpForEmotionCircle.deleteRole(getActivity(), currenCheckedRole);
                                //取第一个作为当前角色
                                List<Role> roleArray = SpForEmotionCircle.getRoleArray(getActivity());
                                if (roleArray.size() > 0) {
                                    SpForEmotionCircle.setCurrenCheckedRole(roleArray.get(0), getActivity());
                                }else{
                                    DialogUtil.doAddRoleDialog(getActivity(), getLayoutInflater(),new CallBackForAddRole(){
                                        @Override
                                        public void addRole() {
                                            doRefresh();
                                        }
                                    });
                                }

                                doRefresh();

                            }
                        });
                        AlertDialog dialog1 = builder.create();
                        dialog1.show();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
        // With no stored roles, the add-role dialog is opened during setup, and its callback
        // refreshes the list after a role is added.
        if (SpForEmotionCircle.getRoleArray(getActivity()).size() == 0) {
            DialogUtil.doAddRoleDialog(getActivity(), getLayoutInflater(),new CallBackForAddRole(){
                @Override
                public void addRole() {
                    doRefresh();
                }
            });
        }
        rg_main = (RadioGroup) view.findViewById(R.id.rg_main);

        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        doRefresh();
    }


    /**
     * Rebuilds the group from scratch on each call: old buttons are removed, one button is
     * inflated per stored role in list order, and the one equal to the stored current role is
     * checked.
     */
    private void doRefresh() {
        rg_main.removeAllViews();
        List<Role> roleArray = SpForEmotionCircle.getRoleArray(getActivity());
        Role currenCheckedRole = SpForEmotionCircle.getCurrenCheckedRole(getActivity());
        for (int i = 0; i < roleArray.size(); i++) {
            Role tempRole = roleArray.get(i);
            RadioButton rb_item = (RadioButton) getLayoutInflater().inflate(R.layout.item_rb_role, rg_main, false);
            rb_item.setText(tempRole.name+"  "+ DateFormatUtil.getDateFormat(tempRole.birthTime));
            rg_main.addView(rb_item);
            // tempRole is captured per iteration, so each button writes its own role; only a
            // change to checked writes, and the unchecking of the previous button is ignored.
            rb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SpForEmotionCircle.setCurrenCheckedRole(tempRole, getActivity());
                    }
                }
            });


            // The listener is attached before this call, so the initial check also writes the same
            // role back as current.
            if (tempRole.equals(currenCheckedRole)) {
                rb_item.setChecked(true);
            }

        }
    }
}
