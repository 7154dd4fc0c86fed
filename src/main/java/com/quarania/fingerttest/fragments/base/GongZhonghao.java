/*
 * The page inflates once, caches the view and reuses it on later onCreateView calls after
 * detaching it from its previous parent; doMainLogic fills in the account name and wires the copy
 * button only on that first inflation.
 */
package com.quarania.fingerttest.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.about.ClipboardUtils;

/**
 * WeChat official-account page: shows the account name and copies it for a search in WeChat.
 */
public class GongZhonghao extends BaseFragment {
    /**
     * One constant feeds both the shown name and the copied text, so the two cannot drift apart.
     */
    private static final String ACCOUNT_NAME = "测手速";

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_gongzhonghao, container, false);
            doMainLogic();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // removeAllViews clears the whole old parent, not only this view.
                parent.removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {
        ((TextView) view.findViewById(R.id.tv_name)).setText(ACCOUNT_NAME);
        view.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyText(getActivity(), ACCOUNT_NAME);
            }
        });
    }
}
