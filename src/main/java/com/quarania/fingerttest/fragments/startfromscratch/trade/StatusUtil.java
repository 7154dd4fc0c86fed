/*
 * Fills a status bar view with values read through SpUtilForWork. It shows the time description
 * against a 90-day total, the money and debt figures, and storage use measured against the
 * capacity of the house at the current level.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.startfromscratch.home.HouseUtil;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.fragments.startfromscratch.work.TimeDescUtil;

public class StatusUtil {

    public static void doSetStatus(View view, Context context){
        long money = SpUtilForWork.getAllMoney(context);
        long debt = SpUtilForWork.getAllDebt(context);
        int time = SpUtilForWork.getTimeCount(context);
        String timeDes = TimeDescUtil.getTimeDescUtil(context,time);
        // The view must contain tv_time, tv_debt, tv_property and tv_space. If one is missing,
        // findViewById returns null and the setText call below throws.
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvTouxian = (TextView) view.findViewById(R.id.tv_touxian);
        TextView tvDebt = (TextView) view.findViewById(R.id.tv_debt);
        TextView tvProperty = (TextView) view.findViewById(R.id.tv_property);
        TextView tvSpace = (TextView) view.findViewById(R.id.tv_space);
        tvTime.setText("总90天" + "   " + timeDes);
        tvProperty.setText(money + "");
        tvDebt.setText(debt + "");
        int leftSpace = SpUtilForWork.getLeftSpace(context);
        int level = SpUtilForWork.getHouseLevel(context);
        int space = HouseUtil.getOneHouse(context, level).space;
        // Shows used space over total space, where used is capacity minus what is left; e.g. space
        // 100 with 30 left gives 70/100.
        tvSpace.setText((space - leftSpace) + "/" + space);

    }
}
