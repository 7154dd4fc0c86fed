/*
 * Shows a waiting screen until the stored current role can be reborn. The screen fills its title
 * and status text once, then rebuilds them every second from a timer, reading the role again from
 * storage on each pass. When the remaining time reaches zero, the back button appears. Tapping it
 * calls reBirth on the role and jumps to the town with a greeting. The timer is cancelled before
 * it is replaced and again in onDestroy, so ticks stop touching the views once the screen is gone.
 */
package com.quarania.fingerttest.summer.waittobirth;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.textemotion.utils.DateTimeUtils;
import com.quarania.fingerttest.summer.BaseSummerActivity;
import com.quarania.fingerttest.summer.beans.CurrentRoleInfoBean;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.summer.utils.SputilForSummer;

public class WaitToBirth extends BaseSummerActivity {



    @BindView(R.id.tv_status_desc)
    TextView tv_status_desc;
    @BindView(R.id.btn_back)
    TextView btn_back;
    @BindView(R.id.tv_status_info)
    TextView tv_status_info;

    CountDownTimer countDownTimer;

    @Override
    protected void initView() {
        hideLeftBack();
        // Fills the title and text right away, before the timer has ticked.
        doReBirthTimeCalc();
        initTimer();

    }

    /**
     * Cancels any running timer before creating a new one, so two timers never refresh the same
     * views.
     */
    private void initTimer() {
        if(null!=countDownTimer){
            countDownTimer.cancel();
            countDownTimer=null;
        }
        // Ticks every 1000 ms. Each tick recomputes from the stored role rather than counting down
        // locally, so the display follows the stored rebirth time.
        countDownTimer=new CountDownTimer(1215752192L,1000) {
            @Override
            public void onTick(long l) {
                doReBirthTimeCalc();
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Fetches the role afresh on each call. When the remaining time is zero or less, it shows the
     * reborn state with the role's new name and reveals btn_back. Otherwise it shows the remaining
     * time formatted by DateTimeUtils.hourSeconds.
     */
    private void doReBirthTimeCalc() {
        CurrentRoleInfoBean currentRoleInfoBean = SputilForSummer.getCurrentRoleBean();
        long l = currentRoleInfoBean.reBirthLeftTime();
        if (l <= 0) {
            setTitle("轮回塔:已重生......");
            tv_status_desc.setText("您已重生,这一世名为《" + currentRoleInfoBean.name+"》");
            btn_back.setVisibility(View.VISIBLE);
        } else {
            setTitle("轮回塔:重生中......");
            tv_status_desc.setText("距离重生还剩" + DateTimeUtils.hourSeconds(l));
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_wait_to_birth;
    }

    @Override
    protected void onDestroy() {
        if(null!=countDownTimer){
            countDownTimer.cancel();
            countDownTimer=null;
        }
        super.onDestroy();
    }


    @OnClick({R.id.btn_back})
    @Override
    public void onClick(View view) {
        // Lets the base activity handle the click first, then handles btn_back here.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btn_back:
                // Reloads the role, applies reBirth, and opens the town with the role's name in
                // the welcome text.
                CurrentRoleInfoBean currentRoleBean = SputilForSummer.getCurrentRoleBean();
                currentRoleBean.reBirth();
                JumpUtil.toTownInitial(this,currentRoleBean.name+" 欢迎回到人世间");
                break;
        }

    }
}
