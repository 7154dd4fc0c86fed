/*
 * One screen whose onCreate does all the setup in an order that matters: the layout is set before
 * any findViewById can find the title or back views, and the fragment goes in last.
 */
package com.quarania.fingerttest.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseActivity;
import com.quarania.fingerttest.fragments.willingpower.WillingPowerHistoryFragment;

/**
 * History of the willpower egg: hosts WillingPowerHistoryFragment under a title bar with a back
 * control.
 */
public class ActivityForEggHistory extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egg_history);
        TextView tv_title = findViewById(R.id.tv_title_mine);
        tv_title.setText("砸蛋记录");
        findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // replace swaps out whatever fl_main holds, so when onCreate runs again after the activity
        // is recreated, the restored fragment is replaced rather than stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new WillingPowerHistoryFragment()).commit();
    }
}
