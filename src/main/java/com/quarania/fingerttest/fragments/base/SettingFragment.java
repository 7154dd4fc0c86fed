/*
 * Shows three switches backed by flags in SharedPreferenceUtil. Each switch is set from the stored
 * value before its listener is attached, so this initial setChecked writes nothing back. The view
 * is inflated once and reused on later onCreateView calls.
 */
package com.quarania.fingerttest.fragments.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

public class SettingFragment extends BaseFragment {
    private View view;

    SwitchCompat switchCompat;
    SwitchCompat switchCompat2;
    SwitchCompat sc_gexinghua;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_setting, container, false);
            doMainLogic();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return view;
    }
    public void doMainLogic(){
        switchCompat = view.findViewById(R.id.sc_01);
        // The share switch writes its new state straight away on every toggle.
        boolean shareOpen = SharedPreferenceUtil.getIsShareOpen(getActivity());
        switchCompat.setChecked(shareOpen);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferenceUtil.setShare(getActivity(),isChecked);
            }
        });


        switchCompat2 = view.findViewById(R.id.sc_02);
        // The second switch is hidden, yet it is still loaded and gets a listener.
        switchCompat2.setVisibility(View.GONE);
        boolean addOpen = SharedPreferenceUtil.getIsAddOpen(getActivity());
        switchCompat2.setChecked(addOpen);
        switchCompat2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Turning the switch on opens a dialog, and only the negative button stores the
                // flag (true). The positive button and turning the switch off store nothing, and
                // the switch stays in its new position either way.
                if (isChecked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("关闭开屏广告");
                    builder.setMessage("竟然被你发现了这里!\n好吧!\n如果你一定要关闭开屏广告,\n那么,\n帮忙推荐一下这个APP给你的朋友吧。\n发到微博、微信、qq，都可以!\nThanks!");

                    builder.setNegativeButton("好吧，我推荐一下", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferenceUtil.setAdOpen(getActivity(), isChecked);
                        }
                    });
                    builder.setPositiveButton("我还是看广告吧", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            }
        });

        sc_gexinghua = view.findViewById(R.id.sc_gexinghua);
        boolean isLetRoleDisplay = SharedPreferenceUtil.getGeXinhuaOpen(getActivity());
        // The switch shows the inverse of the stored flag: a stored true appears unchecked. The
        // listener writes !isChecked to keep that inversion.
        sc_gexinghua.setChecked(!isLetRoleDisplay);
        sc_gexinghua.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferenceUtil.setGexinhuaOpen(getActivity(),!isChecked);
            }
        });
    }
}
