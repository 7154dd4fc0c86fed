/*
 * Runs a tap-driven progress game: touches and taps raise a points counter, and once taps on
 * ll_main_click bring it to the current stage's lockValue, the fragment moves to the next entry of
 * YuanliData.seaTwentyOneData and redraws. The stage index and the points are stored through
 * SpUtilForEarthHistory. The stage is saved on each advance, while points are saved when a touch
 * makes them a multiple of 100, on reward and in onDestroy. The layout is inflated once and
 * reused, and doMainLogic must bind the views before any other method touches them. On first entry
 * an intro dialog leads into a nickname prompt that repeats until a non-empty name is given.
 */
package com.quarania.fingerttest.fragments.yuanli;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SpUtilForEarthHistory;
import com.quarania.fingerttest.utils.SpUtilForSeaTwentyOne;

import java.util.ArrayList;
import java.util.List;

public class YuanliFragment extends BaseFragment {

    private Button btn_status;

    protected String getPosID() {
        return "YOUR_AD_POS_ID";
    }

    //当前的第几步
    private boolean singleStep = true;
    private int currentStep = 0;
    private TextView tv_screen;
    private Typeface typeface;
    private Button university_history;
    private Button btn_add_yuanli_value;
    private Button btn_add_yuanli_speed;
    private ScrollView sv_screen;

    /**
     * Points earned inside the current stage; currentLock below is how many that stage needs, and
     * it is reloaded from the stage table whenever currentStage changes.
     */
    private int currentYuanli = 0;
    private int currentLock = 100;
    private TextView tv_current_yuanli;
    private TextView tv_current_stage;
    private TextView tv_current_tip;
    /**
     * Index into YuanliData.seaTwentyOneData, used directly for every lookup, so it has to stay
     * within that list's range.
     */
    private int currentStage = 0;
    private TextView tv_yuanli_value;
    private MultiTouchFrameLayout fl_yuanli_main;
    private TextView tv_click;
    private LinearLayout ll_main_click;

    @Override
    public void doReward() {
        //增加2000原力作为奖励
        currentYuanli += 2000;
        SpUtilForEarthHistory.saveYuanli(getActivity(),currentYuanli);
        doRefreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so doMainLogic and its listeners run only once per fragment
        // instance, on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_yuanli, container, false);
            doMainLogic();
        } else if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // A view that still has a parent cannot be added to a new container, so the cached
            // view is detached from its old parent before it is returned.
            parent.removeAllViews();
        }
        return view;
    }

    /**
     * 加上1点的原力起步
     */
    public void doAddYuanli() {
        // Touch input never checks the lock, so points can pass currentLock here. Writing only at
        // multiples of 100 means 199 to 200 is stored, while 201 to 299 live in memory until the
        // next save.
        currentYuanli++;
        tv_current_yuanli.setText(""+currentYuanli);
        if (currentYuanli % 100 == 0){
            SpUtilForEarthHistory.saveYuanli(getActivity(),currentYuanli);
        }
    }

    View view;

    /**
     * 生命周期结束时,保存当前的原力进度
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Progress since the last multiple-of-100 save is written here.
        doSaveYuanli();
    }

    private void doSaveYuanli() {
        SpUtilForEarthHistory.saveYuanli(getActivity(),currentYuanli);
    }

    /**
     * 设置监听器
     */
    private void doMainLogic() {
        //我的基本数据
        currentStage = SpUtilForEarthHistory.getCurrentStage(getActivity());
        // The saved stage picks the lock, the action text and the description shown, so a stored
        // index is read back into the same stage.
        currentLock = YuanliData.seaTwentyOneData.get(currentStage).lockValue;
        tv_yuanli_value = view.findViewById(R.id.tv_yuanli_value);
        tv_yuanli_value.setText(currentLock+"");
        //我的当前数据
        currentYuanli = SpUtilForEarthHistory.getYuanli(getActivity());

        tv_click = view.findViewById(R.id.tv_click);
        tv_click.setText(YuanliData.seaTwentyOneData.get(currentStage).action + "");

        sv_screen = view.findViewById(R.id.sv_screen);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gkai00mp.ttf");

        // The intro dialog appears only while the first-entry flag is unset; doShowInitialDialog
        // sets it.
        if (SpUtilForEarthHistory.isFirstIn(getActivity())){
            doShowInitialDialog();
        }


        //点击这个东西的时候往上走
        ll_main_click = view.findViewById(R.id.ll_main_click);

        university_history = view.findViewById(R.id.university_history);
        university_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


        tv_screen = view.findViewById(R.id.tv_screen);
        tv_screen.setText(YuanliData.seaTwentyOneData.get(currentStage).stageDesc);
        sv_screen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onTouch fires for every MotionEvent (down, each move, up) and returning true
                // consumes them all, so one press-and-slide adds several points.
                doAddYuanli();
                return true;
            }
        });

        fl_yuanli_main = view.findViewById(R.id.fl_yuanli_main);
        fl_yuanli_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                doAddYuanli();
                return true;
            }
        });
        view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 212);
                startActivity(intent);
            }
        });
        ll_main_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stage with this name acts as the stop point: a tap there only shows the dialog
                // and adds no points.
                if ("冥古宙-生命诞生".equals(YuanliData.seaTwentyOneData.get(currentStage).stageName)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("敬请期待下一版本更新,是否重新开始?");
                    builder.setNegativeButton("重新开始", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }

                currentYuanli++;
                //当前的数量超过了现在的阶段，这里要改变阶段了
                if (currentYuanli >= currentLock){
                    // The surplus carries over instead of being reset. For example, with 2099
                    // points and a lock of 100, a tap gives 2100, leaves 2000 and advances one
                    // stage. Only one stage is crossed per tap, even if the remainder still
                    // exceeds the new lock.
                    currentYuanli -= currentLock;
                    //开启下一步，这个阶段存储的东西都会改变
                    currentStage++;
                    SpUtilForEarthHistory.setCurrentStage(getActivity(),currentStage);
                    // The lock must be reloaded after the index moves so that the next comparison
                    // and doRefreshData use the new stage's threshold.
                    currentLock = YuanliData.seaTwentyOneData.get(currentStage).lockValue;
                    doNextStep();
                }
                tv_current_yuanli.setText(""+currentYuanli);
            }
        });

        // These views are looked up after the listeners are attached. That works because the
        // listeners fire only later, but doAddYuanli and doRefreshData both depend on them.
        tv_current_stage = view.findViewById(R.id.tv_current_stage);
        tv_current_yuanli = view.findViewById(R.id.tv_current_yuanli);
        tv_current_tip = view.findViewById(R.id.tv_current_tip);

        btn_add_yuanli_value = view.findViewById(R.id.btn_add_yuanli_value);
        btn_add_yuanli_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("展示广告增加2000原力");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });

        tv_current_stage.setText(YuanliData.seaTwentyOneData.get(currentStage).stageName);
        tv_current_yuanli.setText(currentYuanli+"");
        tv_current_tip.setText(YuanliData.seaTwentyOneData.get(currentStage).tip+"");

        tv_screen.setTypeface(typeface);
    }

    private void doShowInitialDialog() {
        // The flag is set before the dialog opens, so the intro is not shown again even if the
        // dialog is closed without input.
        SpUtilForEarthHistory.setFirstIn(getActivity());
        List<String> list = new ArrayList<>();
        list.add("提示");
        list.add("收集原力,构建你的宇宙吧！");
        DialogUtil.doShowDescDialog(getContext(), getLayoutInflater(), list, new CallBackForDialogUtil() {
            @Override
            public void close() {

            }

            @Override
            public void input(String string) {
                if (TextUtils.isEmpty(string)){
                    doShowInputNickNameDialog();
                } else {
                    SpUtilForSeaTwentyOne.setCurrentNickName(getActivity(),string);
                }
            }

            @Override
            public void inputModel(int postion) {

            }

            @Override
            public void inputModel(int firstPosition, int secondPosition) {

            }
        }, R.layout.dialog_yuanli_desc);
    }

    private void doNextStep() {
        doRefreshData();
    }

    private void doRefreshData() {
        // Every stage-dependent text is redrawn from the current table entry and the in-memory
        // counters. The lock label reads currentLock rather than bean.lockValue, so currentLock
        // has to be updated first.
        YuanliStageBean bean = YuanliData.seaTwentyOneData.get(currentStage);
        tv_current_stage.setText(bean.stageName);
        tv_current_yuanli.setText(currentYuanli+"");
        tv_current_tip.setText(bean.tip);
        tv_screen.setText(bean.stageDesc);

        tv_yuanli_value.setText(currentLock+"");
        tv_click.setText(bean.action + "");
    }





    private void doShowInputNickNameDialog(){
        List<String> list = new ArrayList<>();
        list.add("欢迎来到\"亚特兰蒂斯号\"时空穿梭机\n");
        list.add("输入昵称开始您的时空穿梭之旅吧");

        list.add("昵称");
        list.add("昵称长度能超过10个字");
        DialogUtil.doShowEditDialogForEarthHistory(getContext(), getLayoutInflater(), list, new CallBackForDialogUtil() {
            @Override
            public void close() {

            }

            @Override
            public void inputModel(int postion) {

            }

            @Override
            public void input(String string) {
                if (TextUtils.isEmpty(string)){
                    // An empty name reopens this same dialog, so the prompt keeps returning until
                    // a non-empty nickname is saved.
                    doShowInputNickNameDialog();
                } else {
                    SpUtilForSeaTwentyOne.setCurrentNickName(getActivity(),string);
                }

            }

            @Override
            public void inputModel(int firstPosition, int secondPosition) {

            }
        }, R.layout.dialog_input_word_earth_history);
    }
}
