/*
 * Runs the work screen of the start-from-scratch game. It shows money, debt, time and title read
 * from SpUtilForWork, and lists the unlocked jobs in a four-column grid. Each tap on a job's
 * button adds the job's reward, one to the work count, debt and one time step, then redraws
 * everything. Once the stored time count has reached the current mode's limit, a tap instead opens
 * the end dialog. Closing that dialog records the round and sends the parent fragment back to its
 * home page.
 */
package com.quarania.fingerttest.fragments.startfromscratch.work;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.ChenhaoUtil;
import com.quarania.fingerttest.fragments.startfromscratch.StartFromScratchFragment;
import com.quarania.fingerttest.fragments.startfromscratch.home.HouseUtil;
import com.quarania.fingerttest.fragments.startfromscratch.modeselect.LifeModeUnlockStore;
import com.quarania.fingerttest.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class Work extends BaseFragment {

    /**
     * Inflated once and kept across view recreation, so onCreateView reuses the same widgets and
     * state instead of inflating again.
     */
    private View view;
    /**
     * Replaced on each doRefreshView together with workAdapter, so a click position always indexes
     * the list the adapter is showing.
     */
    private List<MultiItemEntity> workList=new ArrayList<>();
    private WorkAdapter workAdapter;
    private TextView tv_property;
    private TextView tv_debt;
    private TextView tv_touxian;
    private TextView tv_chenghao;
    private RecyclerView rv_main;
    private TextView tv_content;
    private TextView tv_time;
    private TextView tv_jzc;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view =getLayoutInflater().inflate(R.layout.fragment_work, container,false);
            doMainLogic();
        } else {
            // A cached view may still be attached to its old container, and an Android view that
            // has a parent cannot be added again, so the parent's children are removed before the
            // view is returned.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) { //detach
                parent.removeAllViews();
            }
        }
        return view;
    }


    private void doMainLogic() {
        tv_property = view.findViewById(R.id.tv_property);
        tv_debt=view.findViewById(R.id.tv_debt);
        tv_touxian=view.findViewById(R.id.tv_touxian);
        tv_chenghao=view.findViewById(R.id.tv_chenghao);
        rv_main=view.findViewById(R.id.rv_main);
        tv_content=view.findViewById(R.id.tv_content);
        tv_time=view.findViewById(R.id.tv_time);
        tv_debt=view.findViewById(R.id.tv_debt);

        // The fields above must be set first, because the refresh writes to them.
        doRefreshView();
    }


    /**
     * Rebuilds the whole screen from stored values. It runs on first inflation and after every
     * completed job, and each call makes a new list, a new adapter and a new click listener.
     */
    private void doRefreshView() {
        long allMoney=SpUtilForWork.getAllMoney(getActivity());
        long allDebt=SpUtilForWork.getAllDebt(getActivity());
        int timeCount = SpUtilForWork.getTimeCount(getActivity());
        String timeDescUtil = TimeDescUtil.getTimeDescUtil(getActivity(), timeCount);
        tv_time.setText("总90天"+"   "+timeDescUtil);
        tv_property.setText(""+allMoney);
        tv_debt.setText(""+allDebt);

        // The title depends on net worth, which is money minus debt; for example, 500 money and
        // 200 debt look up the title for 300.
        tv_chenghao.setText(ChenhaoUtil.getTitle(getActivity(),allMoney-allDebt).chenhao);

        workList= WorkListUtil.getWorkList(getActivity());
        workAdapter=new WorkAdapter(workList);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        rv_main.setLayoutManager(gridLayoutManager);
        rv_main.setAdapter(workAdapter);
        // WorkListUtil returns at least one job, with the highest unlocked job first, so index 0
        // exists and gives the best job's title. For example, with a work count of 5 the list is
        // 餐厅打工 then 发传单, so 服务员 is shown.
        WorkBean workBean0= (WorkBean) workList.get(0);
        tv_touxian.setText(workBean0.title);

        workAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                WorkBean item = (WorkBean) workList.get(position);
                //90天之后
                int timeCount = SpUtilForWork.getTimeCount(getActivity());
                int model = SpUtilForWork.getCurrentStartFromScratchModel(getActivity());
                // Once the stored time count reaches the mode's limit (as trading has it: 269 for
                // model 2, 365 for model 3, else 90), every tap ends the round and no work is done.
                if (timeCount>=(model==2 ? 269 : model==3 ? 365 : 90)){
                    // The limit is checked before the job runs, so the tap that reaches the limit
                    // still works. For example, in the 90 mode a count of 89 becomes 90, and only
                    // the next tap ends the round.
                    doFinish();
                    return;
                }

                // Only taps on the job button count, and only while WorkStrUtil reports the am
                // slot.
                if (view.getId()==R.id.tv_item_work && WorkStrUtil.getTime()=="am"){
                    String msg = item.getnerateWorkText(getActivity());
                    SpUtilForWork.addMoney(getActivity(),item.reward); //增加金钱
                    SpUtilForWork.addWorkCount(getActivity()); //增加工作次数
                    SpUtilForWork.addDebt(getActivity()); //增加负债
                    SpUtilForWork.addTimeCount(getActivity()); //推进时间
                    tv_content.setText(msg);
                    // Runs after all four store updates, so the totals, the time text and the
                    // unlocked job list include this job; more jobs appear once the work count
                    // reaches 3 or 8.
                    doRefreshView();
                }

            }
        });

    }

    /**
     * Ends the round. The title is chosen from net worth, the unlock store sees it before the
     * dialog opens, and the round is recorded only when the dialog's finish callback runs.
     */
    private void doFinish() {
        ChenghaoBean title = ChenhaoUtil.getTitle(getActivity(), SpUtilForWork.getAllMoney(getActivity())-SpUtilForWork.getAllDebt(getActivity()));
        String chengjiu=title.chenhao;
        String mainText = title.mainText;
        // The callback records these captured values rather than reading the store again.
        long allMoney = SpUtilForWork.getAllMoney(getActivity());
        long allDebt = SpUtilForWork.getAllDebt(getActivity());
        String text = "    经过三个月艰苦卓绝的奋斗，  \n    您获得了“"+chengjiu+"”  的成就！";
        LifeModeUnlockStore.maybeUnlockByTitle(getActivity(), chengjiu);
        DialogUtil.doShowStartFromScratchEndDialog(getActivity(), getLayoutInflater(), text,chengjiu, allMoney-allDebt, new CallBackForWork() {
            @Override
            public void finish() {
                // The cast expects this fragment to sit inside StartFromScratchFragment, and home
                // is shown before the record is saved.
                StartFromScratchFragment startFromScratchFragment = (StartFromScratchFragment) getParentFragment();
                startFromScratchFragment.toHome();
                // 把这一轮的结果写进生涯记录。
                SpUtilForWork.saveOnePerformance(allMoney,allDebt,chengjiu,mainText,
                        HouseUtil.getOneHouse(getActivity(),SpUtilForWork.getHouseLevel(getActivity())).name,
                        SpUtilForWork.getCurrentStartFromScratchModel(getActivity())-1,getActivity());
                // 本轮结算完成，标记为不再进行中。
                SpUtilForWork.setIsInProgress(getActivity(),false);
            }
        });
    }
}
