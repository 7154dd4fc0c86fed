/*
 * Main summer screen: a bottom radio group switches one option list between city actions and wild
 * options, and everything the player does is reported as text on the tv_screen view. A city action
 * click is passed to SummerPresenter, which writes to that screen and may call back into
 * addSubAction to open a second panel of sub actions. initData reloads the city actions and the
 * role status and then lets the presenter decide, from the role's state, whether the wild button
 * accepts touches. initData runs when the view is set up, on refreshPage, and on a new intent
 * whose bean asks for a refresh.
 */
package com.quarania.fingerttest.summer.main;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.nonghuduan.feature.shortvideo.search.searchhistory.FlowLayoutManager;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.startfromscratch.CallBackFirstIn;
import com.quarania.fingerttest.summer.BaseSummerActivity;
import com.quarania.fingerttest.summer.SummerDialogUtil;
import com.quarania.fingerttest.summer.WildUtil;
import com.quarania.fingerttest.summer.adapters.CityOptionAdapter;
import com.quarania.fingerttest.summer.adapters.CitySubOptionAdapter;
import com.quarania.fingerttest.summer.adapters.WildOptionAdapter;
import com.quarania.fingerttest.summer.beans.CityActionBean;
import com.quarania.fingerttest.summer.beans.ToTownIntentBean;
import com.quarania.fingerttest.summer.beans.WildBean;
import com.quarania.fingerttest.summer.main.beans.SubCityActionBean;
import com.quarania.fingerttest.summer.utils.CityUtil;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.summer.utils.ScreenAddUtil;
import com.quarania.fingerttest.summer.utils.SputilForSummer;
import com.quarania.fingerttest.summer.utils.StatusUtil;

import java.util.ArrayList;
import java.util.List;

public class SummerActivity extends BaseSummerActivity {
    @BindView(R.id.rg_bottom)
    RadioGroup rg_bottom;
    @BindView(R.id.rv_option)
    RecyclerView rv_option;
    @BindView(R.id.tv_screen)
    TextView tv_screen;
    @BindView(R.id.ll_base_data)
    LinearLayout ll_base_data;
    @BindView(R.id.bt_city)
    RadioButton bt_city;
    @BindView(R.id.tv_exp)
    TextView tv_exp;
    @BindView(R.id.tv_user_level_top)
    TextView tv_user_level_top;
    @BindView(R.id.tv_user_status_blood)
    TextView tv_user_status_blood;
    @BindView(R.id.rv_sub_option)
    RecyclerView rv_sub_option;
    @BindView(R.id.ll_sub_action)
    LinearLayout ll_sub_action;
    @BindView(R.id.bt_wild)
    RadioButton bt_wild;
    /**
     * Wild options are loaded once in initView and are not reloaded by initData.
     */
    WildOptionAdapter wildAdapter;
    /**
     * Starts empty; initData replaces its data on every refresh.
     */
    CityOptionAdapter cityOptionAdapter;
    /**
     * Replaced with a new instance on each addSubAction call, so click handling always reads the
     * latest sub-action list.
     */
    CitySubOptionAdapter citySubOptionAdapter;
    /**
     * Shares tv_screen with this activity and calls back into addSubAction,
     * deadNotAbleTodoSomeThing and aliveCandoSomeThing.
     */
    SummerPresenter summerPresenter;

    @Override
    protected void initView() {
        // Must exist before initData runs at the end of initView, because initData calls
        // initSomeThing on it.
        summerPresenter = new SummerPresenter(this, tv_screen);
        // The layout manager is set once; the radio group listener below only swaps which adapter
        // rv_option shows.
        rv_option.setLayoutManager(new FlowLayoutManager());
        wildAdapter = new WildOptionAdapter(WildUtil.getWildBeansOfXiaoZhan());
        wildAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean is read from the adapter's current data by the clicked position; only
                // the btn_action child leads anywhere.
                WildBean wildBean = (WildBean) wildAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.btn_action:
                        JumpUtil.toWild(SummerActivity.this, wildBean);
                        break;
                    default:
                        break;
                }
            }
        });
        cityOptionAdapter = new CityOptionAdapter(new ArrayList<>());
        cityOptionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only btn_action is handled; the presenter decides from the role's state whether
                // the action runs.
                CityActionBean cityActionBean = (CityActionBean) cityOptionAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.btn_action:
                        summerPresenter.handleCityAction(cityActionBean);
                        break;
                    default:
                        break;
                }
            }
        });
        // The first-run flag is cleared only when the dialog's firstIn callback fires, so until
        // then the dialog comes back each time this view is set up.
        if (SputilForSummer.isFirst()) {
            SummerDialogUtil.doShowStartFromScratchStartDialog(this, getLayoutInflater(), new CallBackFirstIn() {
                @Override
                public void firstIn() {
                    SputilForSummer.setNotFirst();
                }
            });
        }

        // Registered before initData so that when bt_city becomes checked there and the check
        // changes, this listener attaches the city adapter to rv_option.
        rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.bt_city:
                        rv_option.setAdapter(cityOptionAdapter);
                        break;
                    case R.id.bt_wild:
                        rv_option.setAdapter(wildAdapter);
                        break;
                    default:
                        break;
                }
            }
        });
        // Runs last, after all adapters, listeners and the presenter exist.
        initData();
    }

    /**
     * Order matters: city data is set before bt_city is checked so the list shows current actions,
     * the sub-action panel is hidden so a panel from before a refresh is not left open, and the
     * presenter runs last to set the wild button's touch handling from the role's state.
     */
    private void initData() {
        cityOptionAdapter.setNewData(CityUtil.getCityActionOfXiaoZhan());
        bt_city.setChecked(true);
        StatusUtil.setStatus(ll_base_data, SputilForSummer.getCurrentRoleBean(), null, null);
        ll_sub_action.setVisibility(View.GONE);
        summerPresenter.initSomeThing();
    }


    /**
     * Shows the sub-action panel and fills it with a fresh adapter; each call discards the
     * previous adapter and its listener.
     */
    public void addSubAction(List<MultiItemEntity> multiItemEntities) {
        ll_sub_action.setVisibility(View.VISIBLE);
        citySubOptionAdapter = new CitySubOptionAdapter(multiItemEntities);
        citySubOptionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SubCityActionBean subCityActionBean = (SubCityActionBean) citySubOptionAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.btn_action:
                        // a sub action without handler closes the sub action panel
                        if (subCityActionBean.action == null) {
                            removeSubActon();
                            return;
                        }
                        // The action gets the screen view to write its output; afterwards the
                        // status block is redrawn so it shows the role data as it stands after the
                        // action.
                        subCityActionBean.action.onClick(tv_screen);
                        StatusUtil.setStatus(ll_base_data, SputilForSummer.getCurrentRoleBean(), null, null);
                        break;
                    default:
                        break;
                }

            }
        });
        // The layout manager is set again on each call along with the new adapter.
        rv_sub_option.setLayoutManager(new FlowLayoutManager());
        rv_sub_option.setAdapter(citySubOptionAdapter);
    }

    private void removeSubActon() {
        ll_sub_action.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Null when the intent carries no bean under deliverKey; the null checks below cover that
        // case.
        ToTownIntentBean toTownIntentBean = intent.getParcelableExtra(ToTownIntentBean.deliverKey);
        if (toTownIntentBean != null && toTownIntentBean.isRefresh()) {
            initData();
        }
        // The screen is cleared on every new intent, with or without a bean, and then shows only
        // the bean's description, if a bean was sent.
        ScreenAddUtil.clearScreen(tv_screen);
        if (toTownIntentBean != null) {
            ScreenAddUtil.addScreenWithNoTime(tv_screen, toTownIntentBean.contentDesc());
        }
    }

    @Override
    @OnClick({R.id.bt_hero, R.id.bt_world})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_hero:
                JumpUtil.toHeroList(this);
                break;
            case R.id.bt_world:
                SummerDialogUtil.showWorldSelector(this);
                break;
            default:
                break;
        }
    }

    // a dead role may not go to the wild: the touch is consumed and a hint is shown
    public void deadNotAbleTodoSomeThing() {
        // Only ACTION_DOWN writes the hint, so each press adds one line; returning true for every
        // event keeps the button from being checked, which keeps the wild list from being shown.
        bt_wild.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ScreenAddUtil.addScreenWithNoTime(tv_screen, "郊外不是亡灵该去的地方,去轮回塔轮回吧.");
                        break;
                    case MotionEvent.ACTION_MOVE:
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void refreshPage() {
        initData();
    }

    @Override
    public TextView getScreen() {
        return tv_screen;
    }

    /**
     * Replaces the blocking listener set by deadNotAbleTodoSomeThing, if one was set.
     */
    public void aliveCandoSomeThing() {
        bt_wild.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the button's own handling, so it can be
                // checked again.
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_summer;
    }
}
