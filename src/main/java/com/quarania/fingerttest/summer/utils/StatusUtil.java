/*
 * Fills a status bar with the role's blood, level, experience and gold, and wires its user-info
 * image to a dialog and its settings button to the settings screen. When both a map layout and a
 * wild area are given, it also shows the area name and step progress.
 */
package com.quarania.fingerttest.summer.utils;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.summer.BaseSummerActivity;
import com.quarania.fingerttest.summer.beans.CurrentRoleInfoBean;
import com.quarania.fingerttest.summer.beans.WildBean;
import com.quarania.fingerttest.utils.DialogUtil;

public class StatusUtil
{
    public static void setStatus(LinearLayout parent, CurrentRoleInfoBean bean, LinearLayout parentmap, WildBean wildBean){
        TextView tv_blood = parent.findViewById(R.id.tv_user_status_blood);
        TextView tv_level = parent.findViewById(R.id.tv_user_level_top);
        TextView tv_exp = parent.findViewById(R.id.tv_exp);
        TextView tv_gold = parent.findViewById(R.id.tv_gold);
        ImageView iv_user_info = parent.findViewById(R.id.iv_user_info);
        Button bt_settings = parent.findViewById(R.id.bt_settings);
        // Pairs show as current/max, e.g. blood 30 of 50 reads "30/50"; level and gold are joined
        // to "" so the String overload of setText runs, not the resource-id one.
        tv_blood.setText(bean.currentBlood + "/" + bean.maxBlood());
        tv_level.setText(""+bean.level);
        tv_exp.setText(bean.experience + "/" + bean.nextLeveExperience());
        tv_gold.setText("" + bean.gold);
        iv_user_info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogUtil.showUserInfo(iv_user_info.getContext());
            }
        });
        bt_settings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Casts the button's context to BaseSummerActivity, so the layout must be inflated
                // with such an activity.
                JumpUtil.toSummerSettings((BaseSummerActivity) v.getContext());
            }
        });
        // Map text is left unchanged unless both the map layout and the wild area are non-null.
        if (parentmap != null){
            if (wildBean != null){
                TextView tv_map_name = parentmap.findViewById(R.id.tv_map_name);
                TextView tv_map_position = parentmap.findViewById(R.id.tv_map_position);
                tv_map_name.setText(wildBean.name);
                tv_map_position.setText(wildBean.currentStep + "/" + wildBean.thisTimeStep);
            }
        }
    }
    
}
