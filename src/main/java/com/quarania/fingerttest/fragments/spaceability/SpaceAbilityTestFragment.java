/*
 * Entry screen for the space ability test. It inflates its layout once, sets the title and makes
 * the back icon finish the activity. Three buttons each start ActivityForOther with a different
 * "position" extra (240, 242 or 243). On the first visit, as recorded by SpUtilForReactionTime, it
 * clears that flag and shows a hint dialog.
 */
package com.quarania.fingerttest.fragments.spaceability;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.CallBackFirstIn;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SpUtilForReactionTime;

public class SpaceAbilityTestFragment extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The view is inflated and wired once, then reused. A reused view is detached from its old
        // parent before it is returned, which clears all of that parent's children.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_space_ability_test, container, false);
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
        view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 240);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.tv_title_mine)).setText("空间能力测试");
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.btn_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 242);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 243);
                startActivity(intent);
            }
        });

        boolean isFirstIn= SpUtilForReactionTime.isFirstInReactionTime(getActivity());
        if(isFirstIn){
            // The flag is written before the dialog opens, so the hint appears only on the first
            // visit, however the dialog is closed.
            SpUtilForReactionTime.setisFirstInReactionTIme(getActivity());
            doShowHint();
        }
    }


    private void doShowHint(){
        // The firstIn callback is empty, so this fragment takes no further action through it once
        // the hint is confirmed.
        DialogUtil.doShowReactionTimeDialog(getActivity(), getLayoutInflater(), new CallBackFirstIn() {
            @Override
            public void firstIn() {
            }
        }, "说明","确定");
    }
}
