/*
 * Shows the hero list screen, giving the base activity only its layout resource.
 */
package com.quarania.fingerttest.summer.herolist;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseActivity;

public class HeroListActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_hero_list;
    }

}
