/*
 * Runs a text adventure screen in which each tap on the typing view shows a random step line and
 * moves a step counter that rolls over into a floor counter. The layout is inflated once, and
 * doMainLogic then wires the buttons and views. The start button hides itself and types the
 * opening text. After that, a tap on the typing view either cuts the current typing short or calls
 * doNextStep, which pulls its text from StepUtil. If no nickname is stored, a dialog keeps asking
 * until a non-empty one is saved.
 */
package com.quarania.fingerttest.fragments.seatwentyone;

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
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SpUtilForSeaTwentyOne;
import com.quarania.fingerttest.view.ITypeViewCallBack;
import com.quarania.fingerttest.view.TyperView;

import java.util.ArrayList;
import java.util.List;

public class Seatwentyone extends BaseFragment {

    /**
     * Inflated once and kept when the view is recreated, so doMainLogic and its listeners are set
     * up only on first creation.
     */
    View view;


    private Button btn_auto_step;
    private TyperView type_view;
    private Button btn_click;
    private TextView tv_current_floor;
    private TextView tv_current_step;
    private boolean singleStep = true;

    private int currentFloor = 0;
    private int currentStep = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_sea_twentyone, container, false);
            doMainLogic();
        } else {

            // A reused view may still be attached to its old container. Clearing that container's
            // children detaches it, so returning it does not fail because it already has a parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {

        if (TextUtils.isEmpty(SpUtilForSeaTwentyOne.getCurrentNickName(getActivity()))) {
            doShowInputNickNameDialog();
        }


        // Opens the shared host activity with 211 as the position extra.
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
                // Flips the mode flag and relabels the button with one of two fixed texts. The
                // flag starts true, so the first tap sets it false and shows the second label.
                singleStep = !singleStep;
                if (singleStep) {
                    btn_auto_step.setText("自动前进");
                } else {
                    btn_auto_step.setText("单步前进");
                }
            }
        });

        type_view = view.findViewById(R.id.type_view);
        btn_click = view.findViewById(R.id.btn_click);
        tv_current_floor = view.findViewById(R.id.tv_current_floor);
        tv_current_step = view.findViewById(R.id.tv_current_step);
        // Both counters start at zero, shown as 0/21 floors and 0/121 steps.
        tv_current_floor.setText(currentFloor + "/21");
        tv_current_step.setText(currentStep + "/121");

        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start button stays hidden after one tap, so the opening text is typed only
                // once per view.
                btn_click.setVisibility(View.GONE);
                doShowInitialText();
            }
        });

        type_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during typing only stops the animation. A step is taken only when the view
                // is idle, so quick taps cannot skip a line.
                if (type_view.isTyping) {
                    type_view.stopTyping();
                } else {
                    doNextStep();
                }

            }
        });


    }

    private void doNextStep() {

        // Steps run from 0 to 120 on each floor. From step 120 the increment gives 121, which
        // resets the step to 0 and moves, for example, floor 0 to 1.
        currentStep++;
        if (currentStep >= 121) {
            currentStep = 0;
            currentFloor++;
            tv_current_floor.setText(currentFloor + "/21");
        }
        String str = StepUtil.doGetStepDesc(currentStep, currentFloor);
        type_view.setText(str);
        tv_current_step.setText(currentStep + "/121");
    }

    private void doShowInitialText() {
        // Types the first entry of the shared story list; nothing further happens when typing
        // ends.
        type_view.setTheText(SeaTwentyOneData.seaTwentyOneData.get(0), new ITypeViewCallBack() {
            @Override
            public void typeFinished() {

            }
        });
    }

    private void doShowInputNickNameDialog() {
        // Three display strings handed to the dialog helper along with the input layout.
        List<String> arr = new ArrayList<>();
        arr.add("请输入昵称");
        arr.add("昵称");
        arr.add("昵称长度能超过10个字");
        DialogUtil.doShowEditDialog(getContext(), getLayoutInflater(), arr, new CallBackForDialogUtil() {
            @Override
            public void input(String text) {
                // An empty entry reopens the same dialog, so the prompt repeats until a non-empty
                // nickname is stored.
                if (TextUtils.isEmpty(text)) {
                    doShowInputNickNameDialog();
                } else {
                    SpUtilForSeaTwentyOne.setCurrentNickName(getActivity(), text);
                }
            }

            @Override
            public void inputModel(int level) {

            }

            @Override
            public void inputModel(int level1, int level2) {

            }

            @Override
            public void close() {

            }
        }, R.layout.dialog_input_word_sea_twentyone);
    }


}
