/*
 * Settings screen for the life-back mode. initView reads the stored mode to preselect one of two
 * radio buttons, and a group listener then writes each new choice back through SputilForSummer.
 * Leaving the screen goes to the town start screen.
 */
package com.quarania.fingerttest.summer.settings;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.summer.BaseSummerActivity;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.summer.utils.SputilForSummer;

public class SummerSettingActivity extends BaseSummerActivity {
    @Override
    protected void initView() {
        super.initView();
        setTitle("设置");
        blackTitle();

        // 2: circle model, 1: back to town model
        int lifeBackModel = SputilForSummer.getLifeBackModel();
        // Any stored value other than 1 or 2 leaves both buttons unchecked.
        if (lifeBackModel == 2){
            rb_circle.setChecked(true);
        }else if (lifeBackModel == 1){
            rb_to_town.setChecked(true);
        }

        // The listener is attached after the initial setChecked, so preselecting a button does not
        // write the stored value again.
        rg_life_back_model.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_circle:
                        SputilForSummer.setLifeBackModel(2);
                        break;
                    case R.id.rb_to_town:
                        SputilForSummer.setLifeBackModel(1);
                        break;
                }

            }
        });
    }

    @Override
    public boolean doFinish() {
        // Navigates to the town start screen and reports true to the base class.
        JumpUtil.toTownInitial(this);
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_summer;
    }

    @BindView(R.id.rb_to_town)
    RadioButton rb_to_town;

    @BindView(R.id.rb_circle)
    RadioButton rb_circle;

    @BindView(R.id.rg_life_back_model)
    RadioGroup rg_life_back_model;
}
