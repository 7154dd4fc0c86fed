/*
 * Screen that walks a player through floors of 121 steps each and types out each step's text in a
 * TyperView. onCreateView inflates the layout once and runs doMainLogic, which asks for a nickname
 * if none is saved, wires the buttons and shows the starting counters. The start button types the
 * first EarthHistoryData entry. After that, each tap on the text view either calls stopTyping
 * while text is being typed or advances through doNextStep, which fetches the step's text from
 * StepUtil and updates both counters.
 */
package com.quarania.fingerttest.fragments.earthhistory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.seatwentyone.EarthHistoryData;
import com.quarania.fingerttest.fragments.seatwentyone.StepUtil;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SpUtilForSeaTwentyOne;
import com.quarania.fingerttest.view.ITypeViewCallBack;
import com.quarania.fingerttest.view.TyperView;

import java.util.ArrayList;
import java.util.List;

public class EarthHistoryFragment extends BaseFragment {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across calls so its state survives; a reused view is detached from its
        // old parent before it is returned, because a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_sea_twentyone, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }


    private TyperView type_view;
    private Button btn_auto_step;

    private void doMainLogic() {

        // Prompts only when no nickname has been saved yet.
        if (TextUtils.isEmpty(SpUtilForSeaTwentyOne.getCurrentNickName(getActivity()))) {

            doShowInputNickNameDialog();
        }

        view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 211);
                startActivity(intent);
            }
        });

        btn_auto_step = view.findViewById(R.id.btn_auto_step);
        btn_auto_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode flag and relabels the button so it offers the other mode.
                singleStep = !singleStep;
                if (singleStep) {
                    btn_auto_step.setText("自动前进");
                } else {
                    btn_auto_step.setText("单步前进");
                }
            }
        });


        type_view = (TyperView) view.findViewById(R.id.type_view);
        btn_click = (Button) view.findViewById(R.id.btn_click);


        tv_current_floor = view.findViewById(R.id.tv_current_floor);
        tv_current_step = view.findViewById(R.id.tv_current_step);
        // Counters start at floor 0, step 0.
        tv_current_floor.setText(currentFloor + "/21");
        tv_current_step.setText(currentStep + "/121");

        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the start button before typing the opening text.
                btn_click.setVisibility(View.GONE);
                doShowInitialText();

            }
        });

        type_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while text is typing calls stopTyping and does not advance; only a tap
                // after typing has ended moves to the next step.
                if (type_view.isTyping) {
                    type_view.stopTyping();
                } else {
                    doNextStep();

                }
            }
        });
    }

    /**
     * Advances one step and rolls over to the next floor at 121. From step 120 the increment gives
     * 121, so the step resets to 0, the floor goes from 0 to 1, and the text for step 0 of floor 1
     * is shown.
     */
    private void doNextStep() {
        currentStep++;
        if (currentStep >= 121) {
            currentStep = 0;
            currentFloor++;
            tv_current_floor.setText(currentFloor + "/21");
        }
        String stepDesc = StepUtil.doGetStepDesc(currentStep, currentFloor);
        type_view.setText(stepDesc);
        tv_current_step.setText(currentStep + "/121");
    }

    private Button btn_click;
    private TextView tv_current_step;
    private TextView tv_current_floor;

    private void doShowInitialText() {
        type_view.setTheText(EarthHistoryData.earthistoryData.get(0),
                new ITypeViewCallBack() {
                    @Override
                    public void typeFinished() {

                    }
                });
    }

    /**
     * Four text lines for the dialog are passed to DialogUtil together with a dedicated layout.
     */
    private void doShowInputNickNameDialog() {

        List<String> titles = new ArrayList<>();
        titles.add("欢迎来到\"亚特兰蒂斯号\"时空穿梭机\n");
        titles.add("输入昵称开始您的时空穿梭之旅吧");
        titles.add("昵称");
        titles.add("昵称长度能超过10个字");
        DialogUtil.doShowEditDialogForEarthHistory(getContext(), getLayoutInflater(), titles, new CallBackForDialogUtil() {
            @Override
            public void input(String input) {

                // Empty input reopens the dialog, which repeats until a non-empty nickname is
                // given; that nickname is then saved.
                if (TextUtils.isEmpty(input)) {
                    doShowInputNickNameDialog();
                } else {
                    SpUtilForSeaTwentyOne.setCurrentNickName(getActivity(), input);
                }
            }

            @Override
            public void inputModel(int model) {

            }

            @Override
            public void inputModel(int model, int process) {

            }

            @Override
            public void close() {

            }
        }, R.layout.dialog_input_word_earth_history);
    }

    /**
     * True means single-step mode; btn_auto_step toggles it.
     */
    private boolean singleStep = true;

    /**
     * The floor and step counters live only in this fragment's fields and are not saved.
     */
    private int currentFloor = 0;
    private int currentStep = 0;


}
