/*
 * Entry screen of the reaction-time test: it titles the page, wires its buttons and shows a
 * one-time hint on the first visit. Three buttons each open ActivityForOther with a different
 * position code (240, 242 or 243), and the back icon finishes the hosting activity.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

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

public class OneFullRectionTimeFragment extends BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only once; later calls reuse the cached view after
        // detaching it from any previous parent, since a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_one_reactiontime, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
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
        TextView tvTitleMine = (TextView) view.findViewById(R.id.tv_title_mine);
        tvTitleMine.setText("反应时测试");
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

        // The first-visit flag is written before the dialog appears, so the hint is shown at most
        // once even if the user leaves without confirming it.
        if (SpUtilForReactionTime.isFirstInReactionTime(getActivity())) {
            SpUtilForReactionTime.setisFirstInReactionTIme(getActivity());
            doShowHint();
        }
    }

    private void doShowHint() {
        // The callback body is empty, so nothing here reacts to it; the two trailing strings mean
        // "explanation" and "confirm".
        DialogUtil.doShowReactionTimeDialog(getActivity(), getLayoutInflater(), new CallBackFirstIn() {
            @Override
            public void firstIn() {

            }
        },"说明","确定");
    }

}
