/*
 * Runs the main screen of a money-and-debt simulation. A row of tab buttons swaps child fragments
 * into fl_scratch, and a top line shows elapsed time and a rank title from ChenhaoUtil. All game
 * state goes through SpUtilForWork, so each refresh re-reads stored cash, product money, debt,
 * time count, house level and mode. On first entry a start dialog appears, and its callback marks
 * the run in progress; until then the work and trade tabs refuse with a toast. Trade clicks
 * advance time and debt up to the mode's day limit, after which doFinish scores the run and the
 * end dialog's callback saves it and clears the in-progress flag.
 */
package com.quarania.fingerttest.fragments.startfromscratch;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.home.HomeFragment;
import com.quarania.fingerttest.fragments.startfromscratch.home.HouseBeanForStartFromScratch;
import com.quarania.fingerttest.fragments.startfromscratch.home.HouseUtil;
import com.quarania.fingerttest.fragments.startfromscratch.modeselect.LifeModeUnlockStore;
import com.quarania.fingerttest.fragments.startfromscratch.trade.TradeFragment;
import com.quarania.fingerttest.fragments.startfromscratch.work.CallBackForWork;
import com.quarania.fingerttest.fragments.startfromscratch.work.ChenghaoBean;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.fragments.startfromscratch.work.TimeDescUtil;
import com.quarania.fingerttest.fragments.startfromscratch.work.Work;
import com.quarania.fingerttest.utils.DialogUtil;

public class StartFromScratchFragment extends BaseFragment {
    View view;
    private Button bt_01;
    private Button bt_02;
    private Button bt_03;
    private Button bt_04;
    private Button bt_05;
    private Button bt_06;
    private Button bt_07;
    private Button bt_08;
    private ImageView iv_back_all;

    private TextView tv_title_mine;
    private TextView tv_chengjiu_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and wiring happen only on the first call. Later calls return the same view
        // after emptying its old parent, since a view that still has a parent cannot be added
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_start_from_scratch, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }


    private void doMainLogic() {
        // initMoneyAndDebt runs right away, before the dialog, so the refresh at the end of this
        // method already reads the starting figures. The first-in and in-progress flags are set
        // only when the dialog calls firstIn.
        if (SpUtilForWork.isFirstIn(getActivity())) {
            SpUtilForWork.initMoneyAndDebt(getActivity());
            DialogUtil.doShowStartFromScratchStartDialog(getActivity(), getLayoutInflater(), new CallBackFirstIn() {
                @Override
                public void firstIn() {
                    SpUtilForWork.setIsFirstIn(getActivity());
                    SpUtilForWork.setIsInProgress(getActivity(), true);
                }
            });
        }
        tv_chengjiu_ = view.findViewById(R.id.tv_chengjiu_);
        bt_01 = view.findViewById(R.id.bt_01);
        bt_02 = view.findViewById(R.id.bt_02);
        bt_03 = view.findViewById(R.id.bt_03);
        bt_04 = view.findViewById(R.id.bt_04);
        bt_05 = view.findViewById(R.id.bt_05);
        bt_06 = view.findViewById(R.id.bt_06);
        bt_07 = view.findViewById(R.id.bt_07);
        bt_08 = view.findViewById(R.id.bt_08);

        tv_title_mine = view.findViewById(R.id.tv_title_mine);


        iv_back_all = view.findViewById(R.id.iv_back_all);
        iv_back_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        bt_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHome();
            }
        });
        bt_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWork();
            }
        });
        // The three trade buttons share toTrade and each passes itself, so the clicked one is the
        // one highlighted.
        bt_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTrade(bt_06);
            }
        });
        bt_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTrade(bt_07);
            }
        });
        bt_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTrade(bt_08);
            }
        });


        // The home tab opens on every first creation, whether or not a run is in progress.
        toHome();
        doRefreshTopInfo();
    }

    /**
     * The title uses net worth, which is cash plus product money minus debt. It is joined with the
     * name of the current house level, which allUnselected leaves out.
     */
    public void doRefreshTopInfo() {
        int time = SpUtilForWork.getTimeCount(getActivity());
        String timeText = TimeDescUtil.getTimeDescUtil(getActivity(), time);
        tv_title_mine.setText(timeText);

        long money = SpUtilForWork.getAllMoney(getActivity());
        long debt = SpUtilForWork.getAllDebt(getActivity());

        long money_product = SpUtilForWork.getProductMoney(getActivity());
        money = money + money_product;

        String state = ChenhaoUtil.getTitle(getActivity(), money - debt).chenhao;
        int houseIndex = SpUtilForWork.getHouseLevel(getActivity());
        HouseBeanForStartFromScratch houseBean = HouseUtil.getOneHouse(getActivity(), houseIndex);
        tv_chengjiu_.setText(state + "•" + houseBean.name);
    }


    /**
     * Gated on the in-progress flag, so nothing advances before the start dialog's callback or
     * after a finished run has been saved.
     */
    private void toTrade(Button bt) {
        if (!SpUtilForWork.isInProgress(getActivity())) {
            Toast.makeText(getActivity(), "请先重新开始", Toast.LENGTH_LONG).show();
            return;
        }
        int timeCount = SpUtilForWork.getTimeCount(getActivity());
        int model = SpUtilForWork.getCurrentStartFromScratchModel(getActivity());
        // Day limit per mode: 1 gives 90, 2 gives 269, 3 gives 365, and any other value gives 90.
        int maxTime = 90;
        if (model == 1) {
            maxTime = 90;
        } else if (model == 2) {
            maxTime = 269;
        } else if (model == 3) {
            maxTime = 365;
        }
        // The limit is checked before advancing. In mode 1 with a stored count of 90, the next
        // trade click calls doFinish and adds neither time nor debt.
        if (timeCount >= maxTime) {
            doFinish();
            return;
        }
        // Time and debt are added before the tab switch and the refresh, so the top line shows the
        // new state.
        SpUtilForWork.addTimeCount(getActivity());
        SpUtilForWork.addDebt(getActivity());
        allUnselected();
        bt.setSelected(true);
        bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // A new TradeFragment replaces the container on every trade click, even when the trade tab
        // is already showing.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_scratch, new TradeFragment()).commit();
        doRefreshTopInfo();
    }

    /**
     * Scores the run on cash plus product money minus debt, but the saved performance gets only
     * cash (allMoney_xianjing) together with the debt.
     */
    private void doFinish() {
        long allMoney_jifen = SpUtilForWork.getAllMoney(getActivity());

        long product_money = SpUtilForWork.getProductMoney(getActivity());
        allMoney_jifen = allMoney_jifen + product_money;

        long debt = SpUtilForWork.getAllDebt(getActivity());

        ChenghaoBean title = ChenhaoUtil.getTitle(getActivity(), allMoney_jifen - debt);
        String chengjiu = title.chenhao;
        String mainText = title.mainText;

        long allMoney_xianjing = SpUtilForWork.getAllMoney(getActivity());


        int houseIndex = SpUtilForWork.getHouseLevel(getActivity());
        HouseBeanForStartFromScratch houseBean = HouseUtil.getOneHouse(getActivity(), houseIndex);
        String house = houseBean.name;

        // Same net figure that chose the title; this is the amount handed to the end dialog.
        long allMoney = allMoney_jifen - debt;

        int model = SpUtilForWork.getCurrentStartFromScratchModel(getActivity());
        // Defaults to one-year wording; modes 1 and 2 switch to three-month wording.
        String desc = "    经过一年艰苦卓绝的奋斗，  \n" +
                "    您获得了“" + chengjiu + "”  的成就！";
        if (model == 1 || model == 2) {
            desc = "    经过三个月艰苦卓绝的奋斗，  \n" +
                    "    您获得了“" + chengjiu + "”  的成就！";
        }

        // 根据称号尝试解锁
        LifeModeUnlockStore.maybeUnlockByTitle(getActivity(), chengjiu);
        // The unlock attempt above runs before the dialog is shown, however the dialog is later
        // closed. The finish callback uses locals captured here, so what gets saved is the state
        // at this moment.
        DialogUtil.doShowStartFromScratchEndDialog(getActivity(), getLayoutInflater(), desc, chengjiu, allMoney, new CallBackForWork() {
                    @Override
                    public void finish() {
                        // Order: the home tab is shown, then the run is saved with model - 1, then
                        // the in-progress flag is cleared so work and trade are refused until a
                        // new run starts.
                        toHome();
                        SpUtilForWork.saveOnePerformance(
                                allMoney_xianjing,
                                debt,
                                chengjiu,
                                mainText,
                                house,
                                model - 1, getActivity());
                        SpUtilForWork.setIsInProgress(getActivity(), false);
                    }
                }
        );
    }

    /**
     * Unlike toTrade, switching to work neither advances time nor calls doRefreshTopInfo, so the
     * top line keeps the title without the house name that allUnselected wrote.
     */
    private void toWork() {
        if (!SpUtilForWork.isInProgress(getActivity())) {
            Toast.makeText(getActivity(), "请先重新开始", Toast.LENGTH_LONG).show();
            return;
        }
        allUnselected();
        bt_02.setSelected(true);
        bt_02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_scratch, new Work()).commit();
    }

    /**
     * Resets all eight tab buttons to unselected at 16dip before a caller highlights one at 20dip.
     * It then rewrites the time line and the title, without the house name.
     */
    private void allUnselected() {
        bt_01.setSelected(false);
        bt_01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt_02.setSelected(false);
        bt_02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt_03.setSelected(false);
        bt_03.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt_04.setSelected(false);
        bt_04.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt_05.setSelected(false);
        bt_05.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt_06.setSelected(false);
        bt_06.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt_07.setSelected(false);
        bt_07.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bt_08.setSelected(false);
        bt_08.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        int time = SpUtilForWork.getTimeCount(getActivity());
        String timeText = TimeDescUtil.getTimeDescUtil(getActivity(), time);
        tv_title_mine.setText(timeText);

        long money = SpUtilForWork.getAllMoney(getActivity());
        long debt = SpUtilForWork.getAllDebt(getActivity());

        long money_product = SpUtilForWork.getProductMoney(getActivity());
        money = money + money_product;

        String state = ChenhaoUtil.getTitle(getActivity(), money - debt).chenhao;

        tv_chengjiu_.setText(state);
    }

    /**
     * Not gated on the in-progress flag, so home is reachable before and after a run. It ends with
     * the full refresh that adds the house name.
     */
    public void toHome() {
        allUnselected();
        bt_01.setSelected(true);
        bt_01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_scratch, new HomeFragment()).commit();
        doRefreshTopInfo();
    }
}
