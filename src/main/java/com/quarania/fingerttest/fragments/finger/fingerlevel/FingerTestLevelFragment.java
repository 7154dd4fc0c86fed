/*
 * Runs a timed tapping test. The first tap on the main button counts as a click and starts a
 * CountDownTimer of secondsAll seconds. Each tap bumps clickTimes, updates the count label and
 * advances the wave progress bar. When the timer ends, the click button is disabled, reset is
 * enabled, the total is shown, and a share dialog may follow. isInAction ties these steps
 * together: it blocks mode changes during a run and decides whether a tap starts the timer or only
 * counts. generateDesc and generateTitle read the total back out of the count label's text.
 */
package com.quarania.fingerttest.fragments.finger.fingerlevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.Constants;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import java.text.DecimalFormat;

public class FingerTestLevelFragment extends BaseFragment{
    private String TAG="FingerTestFragment";
    private View view;
    /**
     * Test length in seconds, set from the mode dialog; defaults to 10.
     */
    private long secondsAll=10;
    /**
     * True from the first tap until the timer finishes.
     */
    private boolean isInAction=false;
    private int clickTimes=0;
    /**
     * Countdown length in milliseconds, recomputed whenever secondsAll changes; for example, 30
     * becomes 30000.
     */
    private long params;

    private Button btn_reset;
    private TextView tv_model,tv_count;
    private AppCompatButton btn_click;
    private VerticalWaveProgressBar verticalWaveProgressBar;

    RecyclerView rv_ad;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached in a field, so inflation and listener wiring run once. When the
        // fragment's view is recreated, the cached view is first removed from its old parent so it
        // can be returned again.
        if(view==null){
            view=getLayoutInflater().inflate(R.layout.fragment_finger_level,container,false);
            doMainLogic();
        }else {
            ViewGroup parentView=(ViewGroup) view.getParent();
            if(parentView!=null){
                parentView.removeAllViews();
            }
        }
        return view;
    }

    public void doreset(View viewReset){
        // Reset re-enables the click button, disables itself and sets the count back to zero.
        btn_click.setEnabled(true);
        btn_click.setText("点我");
        btn_reset.setEnabled(false);

        tv_count.setText("0"+getResources().getString(R.string.times));
        clickTimes=0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private boolean isdestroyed=false;
    private CountDownTimer countDownTimer;
    private void doMainLogic(){
        // params must follow secondsAll, because the timer reads params and not secondsAll.
        params=secondsAll*1000;
        clickTimes=0;

        tv_model=view.findViewById(R.id.tv_model);
        btn_reset=view.findViewById(R.id.btn_reset);
        btn_click=view.findViewById(R.id.btn_click);
        verticalWaveProgressBar = view.findViewById(R.id.wave_progress_bar);
        tv_count=view.findViewById(R.id.tv_count);

        // The share entry is hidden when Constants.showAdd is off; otherwise it opens a
        // non-cancelable confirm dialog whose positive button calls loadjili.
        if(!Constants.showAdd){
            view.findViewById(R.id.tv_share).setVisibility(View.INVISIBLE);
        }else {
            view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setTitle("将会展示有趣的广告");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadjili();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                }
            });
        }

        tv_count.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so it reaches the views underneath
                // the count label.
                return false;//return false,实现穿透事件
            }
        });
        view.findViewById(R.id.tv_change_model).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                doChangeModel();
            }
        });
        btn_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   doButtonClickLogic();
                }
            });
        btn_reset.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                doreset(v);
            }
        });


        //是否有隐私弹窗
        boolean isfirst=SharedPreferenceUtil.isFirst(getActivity());
        // The privacy dialog appears only while SharedPreferenceUtil.isFirst reports a first
        // launch.
        if(isfirst){
            showPrivateDialog();
        }
    }

    @Override
    public String getGoolePositionId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    private void doChangeModel(){
        // Changing the length mid-run would desynchronise params from the running timer, so it is
        // refused.
        if(isInAction){
            Toast.makeText(getActivity(),"正在测试，不能修改模式",Toast.LENGTH_SHORT).show();
            return;
        }

        DialogUtil.doShowEditSeconds(secondsAll, getActivity(), getLayoutInflater(), new CallBackForDialogUtil(){
                @Override
                public void inputModel(int model) {
                    // The chosen value is taken as seconds. The default of 10 clears the mode
                    // label, and any other value is shown; for example, 30 sets params to 30000
                    // and the label to 30 seconds.
                    secondsAll=model;
                    params=secondsAll*1000;
                    clickTimes=0;
                    if(secondsAll==10){
                        tv_model.setText("");
                    }else {
                        tv_model.setText("当前模式:"+model+"秒");
                    }
                }

            @Override
            public void inputModel(int model, int type) {
            }
                @Override
                public void close() {
                }

                @Override
                public void input(String input) {

                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doButtonClickLogic(){
        Log.i(TAG,"oneClick==>"+clickTimes);
        // Only the first tap of a run starts the timer; later taps fall to the else branch and
        // only count.
        if(!isInAction){
            isInAction=true;
            btn_reset.setEnabled(false);
            btn_click.setText("10s");
            final DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The starting tap itself counts as the first click.
            doClickOne();
            // Ticks every 20 ms and shows the remaining time with two decimals; for example, 7340
            // ms becomes 7.34s.
            countDownTimer = new CountDownTimer(params,20){
                @Override
                public void onTick(long millisUntilFinished) {
                    double value=millisUntilFinished/1000f;
                    String res=decimalFormat.format(value);
                    btn_click.setText(res+"s");
                }

                @Override
                public void onFinish() {
                    // These resets run before the guard below, so the state is restored even when
                    // the fragment has gone.
                    isInAction=false;
                    btn_click.setEnabled(false);
                    btn_reset.setEnabled(true);

                    // The timer is cancelled at destroy; this guard stops getString and the dialog
                    // from running once the fragment has gone.
                    if(getActivity()==null || isdestroyed || !isAdded() || isDetached()){
                        return;
                    }

                    // The final total replaces the countdown on the disabled button, and the share
                    // dialog is shown only when getIsShareOpen returns false.
                    btn_click.setText(clickTimes+getString(R.string.times));
                    if(!SharedPreferenceUtil.getIsShareOpen(getActivity())){
                        doShowDialog();
                    }
                }
            }.start();
        }else {
            doClickOne();
        }
    }

    private void doClickOne(){
        // Each tap updates the counter, its label and the progress bar together.
        clickTimes+=1;
        tv_count.setText(clickTimes+getResources().getString(R.string.times));
        verticalWaveProgressBar.addProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag and the cancel together keep onFinish from touching a destroyed fragment.
        isdestroyed=true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void doShowDialog() {
        // The share call is posted 100 ms later on the button's message queue rather than run
        // directly inside onFinish.
        btn_click.postDelayed(new Runnable(){
            @Override
            public void run() {
                doShowShareWithAd("");
            }
        }, 100);
    }

    @Override
    public String generateDesc() {
        // Lengths other than 5, 20, 30 or 60 fall through to the ten-second label.
        String modelName= secondsAll==5 ? "五秒":secondsAll==20?"二十秒" :secondsAll==30?"三十秒" : secondsAll==60?"六十秒":"十秒钟";
        // The count is recovered by removing the times suffix from the label and parsing the rest;
        // for a label of 25 plus the suffix, this gives 25. parseInt throws NumberFormatException
        // if anything non-numeric remains.
        return modelName+"我点击了"+ Integer.parseInt(tv_count.getText().toString().trim().replaceAll(getString(R.string.times), ""))+"次,你也来试试吧";
    }

    @Override
    public String generateTitle() {
        // Ten, five and twenty seconds come from string resources, while thirty and sixty use
        // literals.
        String modelName=getString(R.string.tenseconds);
        if(secondsAll==5){
            modelName=getString(R.string.fiveseconds);
        }else if(secondsAll==20){
            modelName=getString(R.string.twentyseconds);
        }else if(secondsAll==30){
            modelName="三十秒";
        }else if(secondsAll==60){
            modelName="六十秒";
        }
        return modelName+"我点击了"+Integer.parseInt(tv_count.getText().toString().trim().replaceAll(getString(R.string.times), ""))+"次,你也来试试吧";
    }

    @Override
    public void showPrivateDialog() {
        // The confirm callback takes no further action after the privacy dialog.
        DialogUtil.showPrivateDialog(getActivity(), new CallBackForHint(){
            @Override
            public void confirm() {
            }
        });
    }

    @Override
    public RecyclerView getNativeAdRecyclerView() {
        // Returning null tells the base class this page has no native ad list.
        return null;
    }
}
