/*
 * The fragment inflates its layout once and keeps it in view; later onCreateView calls detach the
 * kept view from its old parent and return it again, so the version text and button listener are
 * set up only on first creation.
 */
package com.quarania.fingerttest.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.mine.UpdateManager;

/**
 * Version-update page: shows the installed version, and its button asks the server for a newer
 * one through UpdateManager, which also says when the app is up to date.
 */
public class UpdateFragment extends BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_update, container, false);
            doMainLogic();
        } else {
            // Clearing the old parent frees the kept view, since a view that has a parent cannot
            // be added to another container; every other child of that parent is removed too.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    public void doMainLogic() {
        TextView tv_version = view.findViewById(R.id.tv_version);
        try {
            String versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tv_version.setText("当前版本：V " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version line keeps its layout text and the button
            // still works.
            e.printStackTrace();
        }
        view.findViewById(R.id.tv_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager.checkUpdate(getActivity(), true);
            }
        });
    }
}
