/*
 * Runs the digging loop for DigCoalFragment. A single static CountDownTimer ticks once per second.
 * On each tick it checks stored jingli: at zero it stops and prints a tired message; otherwise it
 * updates the DigBean description, spends jingli through SpUtilForDigCoal and refreshes the
 * counters. getCoalCount returns a random yield of 1 to 3 for chishoukongquan and 1 for every
 * other kind.
 */
package com.quarania.fingerttest.fragments.digcoal;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quarania.fingerttest.R;

import java.util.Random;

public class DigUtil {
    /**
     * Kept static so each new dig can cancel the previous timer before starting another.
     */
    public static CountDownTimer countDownTimer;

    public static void doStartToDig(Context context, TextView tv_screen, TextView tv_cha, TextView tv_mei_add, TextView tv_jingli, TextView tv_jingli_add, DigBean digBean) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Read once at start, so every tick is labelled with this day even if rest advances the
        // day mid-run.
        int currentDay = SpUtilForDigCoal.getDay(context);
        // 10000000000 ms is about 115 days, so onFinish is effectively never reached and the loop
        // ends only through cancel.
        countDownTimer = new CountDownTimer(10000000000L, doGenerateInterval(context)) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_screen.setTextColor(context.getResources().getColor(R.color.black_main));
                int currentJinli = SpUtilForDigCoal.getJingli(context);
                // Checked before spending, so the tick that finds zero spends nothing and ends the
                // loop.
                if (currentJinli <= 0) {
                    countDownTimer.cancel();
                    String currentScreenText = tv_screen.getText().toString().trim();
                    if (currentScreenText.length() > 1000) {
                        currentScreenText = currentScreenText.substring(0, 1000);
                    }
                    tv_screen.setText("第" + currentDay + "天：你今日的精力已经用完,休息一下,攒点精神，明日再战！" + "\n\n" + currentScreenText);
                    return;
                }
                String currentScreenText = tv_screen.getText().toString().trim();
                if (currentScreenText.length() > 1000) {
                    currentScreenText = currentScreenText.substring(0, 1000);
                }
                // The description is generated before jingli is reduced and before coal is reread.
                digBean.getDigDesc(context);
                SpUtilForDigCoal.reduceJinli(context);
                int jinliNow = SpUtilForDigCoal.getJingli(context);
                tv_jingli.setText("" + jinliNow);
                tv_jingli_add.setText("");
                tv_screen.setText("第" + currentDay + "天: " + digBean.currentDigDesc + currentScreenText);
                CoalBean coalBean = SpUtilForDigCoal.getMeitan(context);
                // Unlike doRefreshView, this shows coal without coalAdd and prints the increment
                // separately.
                tv_cha.setText("" + coalBean.coal);
                tv_mei_add.setText("+" + coalBean.coalAdd);
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();

    }

    private static long doGenerateInterval(Context context) {
        // Fixed at one second whatever the context.
        return 1000;
    }

    public static long getCoalCount(Chanzi currentChanzi) {
        Random random = new Random();
        if (currentChanzi == Chanzi.chishoukongquan) {
            // nextInt(3) yields 0 to 2, so the result is 1 to 3.
            return random.nextInt(3) + 1;
        }
        return 1;
    }
}
