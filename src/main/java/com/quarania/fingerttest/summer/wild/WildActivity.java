/*
 * Runs a wilderness journey screen. The WildBean comes from the launching intent and goes to a
 * WildPresenter, which decides what each action button does. The presenter calls back into public
 * methods here to append text, switch between the status panel and the fight panel, or go back to
 * town. During a fight, NextBean.fight drives the battle against the screen and blood views,
 * reporting through a callback. Each update redraws the status panels from the stored role and the
 * presenter's WildBean.
 */
package com.quarania.fingerttest.summer.wild;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.nonghuduan.feature.shortvideo.search.searchhistory.FlowLayoutManager;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.summer.BaseSummerActivity;
import com.quarania.fingerttest.summer.adapters.WildActionAdapter;
import com.quarania.fingerttest.summer.beans.CurrentRoleInfoBean;
import com.quarania.fingerttest.summer.beans.FightResultCallBack;
import com.quarania.fingerttest.summer.beans.MonsterBean;
import com.quarania.fingerttest.summer.beans.NextBean;
import com.quarania.fingerttest.summer.beans.WildActionBean;
import com.quarania.fingerttest.summer.beans.WildBean;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.summer.utils.ScreenAddUtil;
import com.quarania.fingerttest.summer.utils.SputilForSummer;
import com.quarania.fingerttest.summer.utils.StatusUtil;
import com.quarania.fingerttest.summer.utils.WildActionUtil;

public class WildActivity extends BaseSummerActivity {


    @BindView(R.id.rb_wild)
    RadioButton rb_wild;
    @BindView(R.id.rg_bottom)
    RadioGroup rg_bottom;
    @BindView(R.id.rv_option)
    RecyclerView rv_option;
    @BindView(R.id.ll_wild_data)
    LinearLayout ll_wild_data;
    @BindView(R.id.ll_base_data)
    LinearLayout ll_base_data;
    @BindView(R.id.tv_user_level_top)
    TextView tv_user_level_top;
    @BindView(R.id.tv_screen)
    TextView tv_screen;
    @BindView(R.id.tv_monster_name)
    TextView tv_monster_name;
    @BindView(R.id.ll_fight_data)
    LinearLayout ll_fight_data;
    @BindView(R.id.ll_user_status)
    LinearLayout ll_user_status;
    @BindView(R.id.tv_user_status_blood)
    TextView tv_user_status_blood;
    @BindView(R.id.tv_name_user)
    TextView tv_name_user;
    /**
     * Public so that outside code can reach the battle views; they are passed to NextBean.fight.
     */
    @BindView(R.id.tv_user_blood)
    public TextView tv_user_blood;
    @BindView(R.id.tv_monster_blood)
    public TextView tv_monster_blood;

    WildPresenter wildPresenter;
    /**
     * Also read by the presenter, which takes its first item for auto stepping and refreshes it
     * when a state changes.
     */
    WildActionAdapter wildActionAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wild;
    }

    @Override
    protected void initView() {
        super.initView();
        // The intent must carry a WildBean under WildBean.deliverKey, because its name is read
        // below without a null check.
        WildBean wildBean = getIntent().getParcelableExtra(WildBean.deliverKey);

        wildPresenter = new WildPresenter(this, wildBean);
        wildActionAdapter = new WildActionAdapter(WildActionUtil.wildActions());
        rv_option.setLayoutManager(new FlowLayoutManager());
        rv_option.setAdapter(wildActionAdapter);
        // Only taps on btn_action inside an item reach the presenter, which receives the tapped
        // item's action bean.
        wildActionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                WildActionBean wildActionBean = (WildActionBean) wildActionAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.btn_action:
                        wildPresenter.handlerAction(wildActionBean);
                        break;
                }
            }
        });
        rb_wild.setText(wildBean.name);
        // Hides the action list while the town tab is checked and shows it on the wild tab.
        rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.bt_back_to_town:
                        rv_option.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_wild:
                        rv_option.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Checking the wild tab after the listener is set fires that listener, which makes
        // rv_option visible.
        rb_wild.setChecked(true);
        // Fills the base and wild status panels from the stored role and this journey's WildBean.
        StatusUtil.setStatus(ll_base_data, SputilForSummer.getCurrentRoleBean(), ll_wild_data, wildBean);
    }

    public void showJouneyToStartFar(NextBean nextBean) {
        ScreenAddUtil.addScreen(tv_screen, nextBean.desc);
    }

    public void showJouneyToEnd(NextBean nextBean) {
        ScreenAddUtil.addScreen(tv_screen, nextBean.desc);
    }

    public void addDesc(String desc) {

    }

    @Override
    public void fight(NextBean nextBean) {
        super.fight(nextBean);
        doFightScene( nextBean);
        nextBean.fight(tv_screen, tv_user_blood, tv_monster_blood, new FightResultCallBack() {
            @Override
            public void fail() {
                //切换到一般场景
                doNormalScene();
                //关于 装备 技能 现时暂不必处理
                wildPresenter.handlerFail();
            }

            @Override
            public void success() {
                doNormalScene();
            }

            @Override
            public void updateStatus(MonsterBean monsterBean, CurrentRoleInfoBean currentRoleInfoBean) {
                tv_monster_blood.setText(monsterBean.currentBlood + "");
                tv_monster_name.setText(monsterBean.name + "");
                tv_user_blood.setText(currentRoleInfoBean.currentBlood + "");
                StatusUtil.setStatus(ll_base_data, SputilForSummer.getCurrentRoleBean(), ll_wild_data, wildPresenter.wildBean);

            }
        });
    }

    @Override
    public void runAway(NextBean nextBean) {
        // Leaves the fight panel and logs the escape from the named monster.
        super.runAway(nextBean);
        doNormalScene();
        ScreenAddUtil.addScreen(tv_screen, "你从" + nextBean.monsterBean.name + "身边逃走了");
    }

    /**
     * Inverse of doFightScene: redraws the status panels, shows the user status, and hides the
     * fight data.
     */
    private void doNormalScene() {
        StatusUtil.setStatus(ll_base_data, SputilForSummer.getCurrentRoleBean(), ll_wild_data, wildPresenter.wildBean);
        ll_user_status.setVisibility(View.VISIBLE);
        ll_fight_data.setVisibility(View.GONE);
    }


    /**
     * Fills the monster and user names and blood values, then swaps the user status panel for the
     * fight panel.
     */
    private void doFightScene(NextBean nextBean) {
        tv_monster_name.setText(nextBean.monsterBean.name);
        tv_name_user.setText(SputilForSummer.getCurrentRoleBean().name);
        ll_user_status.setVisibility(View.GONE);
        ll_fight_data.setVisibility(View.VISIBLE);
        tv_monster_blood.setText(nextBean.monsterBean.currentBlood + "");
        tv_user_blood.setText(SputilForSummer.getCurrentRoleBean().currentBlood + "");
    }

    /**
     * Shows the user status and appends the step text, but leaves the fight panel's visibility as
     * it is.
     */
    public void showNormalStep(NextBean nextBean) {
        ll_user_status.setVisibility(View.VISIBLE);
        StatusUtil.setStatus(ll_base_data, SputilForSummer.getCurrentRoleBean(), ll_wild_data, wildPresenter.wildBean);
        ScreenAddUtil.addScreen(tv_screen, nextBean.desc);
    }

    public void goBackToTown() {
        JumpUtil.toTownInitial(this);
    }
}
