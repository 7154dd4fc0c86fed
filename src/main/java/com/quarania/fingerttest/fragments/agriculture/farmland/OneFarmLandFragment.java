/*
 * Shows one farm land from the "bean" argument: a text summary, an eight-column grid of its 64
 * cells, and a countdown until its crop is ready. The button plants a crop by filling value1 and
 * value2 with random bits. It then rebuilds the grid, saves the land through DbUtilForAgriculture
 * and restarts the countdown. farmLand is shared by the button, the grid and the timer, and
 * countDownTimer is cancelled on replanting and in onDestroy.
 */
package com.quarania.fingerttest.fragments.agriculture.farmland;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.agriculture.beans.FarmLand;
import com.quarania.fingerttest.fragments.agriculture.db.DbUtilForAgriculture;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.util.Random;

/**
 * 一块地
 */
public class OneFarmLandFragment extends BaseFragment {
    /**
     * Inflated once and then reused, so doMainLogic and the timer start only on the first
     * onCreateView.
     */
    private View view;
    FarmLandAdapter farmLandAdapter;
    FarmLand farmLand;
    private RecyclerView rv_farm;
    private TextView tv_farm_desc;
    private TextView tv_crop_countdown_time;
    private Button btn_do_lichens;
    CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //判断当前的View是否初始化了，没有，就进行初始化。
        if (view == null) {
            view = inflater.inflate(R.layout.layout_one_farm_land, container, false);
            doMainLogic();
        }else {
            //判断当前Parent是否为空，如果不为空，就清空当前View所在的Parent
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                // A view still attached to a parent cannot be added elsewhere, so it is detached
                // before it is returned again.
                parent.removeAllViews();
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            // Stops the 100 ms ticks, which would otherwise keep writing to the countdown TextView
            // after the fragment is destroyed.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void doMainLogic() {
        farmLand = getArguments().getParcelable("bean");
        // Runs before the grid and countdown are built, as both read farmLand.defaultContent and
        // farmLand.crop.
        farmLand.geneRateDefaultContent();
        farmLand.generateCrop();
        tv_farm_desc = view.findViewById(R.id.tv_farm_desc);
        tv_crop_countdown_time = view.findViewById(R.id.tv_crop_countdown_time);
        btn_do_lichens = view.findViewById(R.id.btn_do_lichens);
        btn_do_lichens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random rd = new Random();
                // nextInt covers every int, so each bit, and with it each of the 64 cells, is set
                // with roughly equal chance.
                int value1 = rd.nextInt();
                int value2 = rd.nextInt();
                farmLand.value1 = value1;
                farmLand.value2 = value2;
                farmLand.isHaveCrop = 1;
                farmLand.cropType = 0;
                farmLand.cropStartTime = System.currentTimeMillis();
                // Called again after cropType changes and before setNewData and doShowTime read
                // farmLand.crop.
                farmLand.generateCrop();
                farmLandAdapter.setNewData(FarmContentDataUtil.getFarmContentBeans(farmLand));
                DbUtilForAgriculture.updateFarmLandStatus(farmLand);
                // doShowLeftTime cancels any running timer first, so planting again leaves a
                // single timer.
                doShowTime();
            }
        });
        if (farmLand.isHaveCrop == 1) {
            btn_do_lichens.setVisibility(View.GONE);
        }
        //农田编号
        //土壤等级
        //农田状态
        StringBuilder sb = new StringBuilder();
        sb.append("土地编号:").append(NumberFormatUtil.formatNubmer5(farmLand.farmLandCode)).append("\n");
        sb.append("土壤等级:").append(farmLand.generateFeiliDesc()).append("\n");
        if (farmLand.isHaveCrop == 0) {
            sb.append("耕种状态:").append("尚未耕种");
        }
        tv_farm_desc.setText(sb.toString());
        // farmLandAdapter is assigned here, after the click listener was set; the listener reads
        // it only when tapped, by which time it exists.
        farmLandAdapter = new FarmLandAdapter(FarmContentDataUtil.getFarmContentBeans(farmLand));
        rv_farm = view.findViewById(R.id.rv_farm);
        // Eight columns lay out the 64 cells as eight rows of eight.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 8);
        rv_farm.setLayoutManager(gridLayoutManager);
        rv_farm.setAdapter(farmLandAdapter);
        doShowTime();
    }
    private void doShowTime() {
        // Only isHaveCrop == 1 shows a time; other values leave the countdown text unchanged.
        if (farmLand.isHaveCrop == 1) {
            //距离xxx成熟还有xxx时
            long t = System.currentTimeMillis() - farmLand.cropStartTime;
            // For example, a start of 1000, a current time of 61000 and a cropReadyTime of 60000
            // give t = 60000, so the crop shows as ripe.
            if (t >= farmLand.crop.cropReadyTime) {
                doShowCanBeHarvested();
            }else {
                doShowLeftTime();
            }
        }
    }
    private void doShowCanBeHarvested() {
        tv_crop_countdown_time.setText("已经成熟");
    }
    private void doShowLeftTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimer == null) {
            // The 1000000000 ms total only keeps the timer running. Every 100 ms tick recomputes
            // the time left from the clock and cropStartTime rather than from millisUntilFinished.
            countDownTimer = new CountDownTimer(1000000000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long t = System.currentTimeMillis() - farmLand.cropStartTime;
                    // Once the crop is ripe, the text switches to 已经成熟, but the timer keeps
                    // ticking until it is cancelled.
                    if (t >= farmLand.crop.cropReadyTime){
                        doShowCanBeHarvested();
                    }else {
                        StringBuilder sb = new StringBuilder();
                        // For example, a start of 0, a cropReadyTime of 60000 and a current time
                        // of 15000 give 45000 ms left, shown as 45 s.
                        long left = farmLand.cropStartTime + farmLand.crop.cropReadyTime - System.currentTimeMillis();
                        // Integer division truncates, so 45999 ms left shows as 45.
                        String  falseLefTime= NumberFormatUtil.formatNubmer(left / 1000);
                        sb.append("距离").append(farmLand.crop.desc).append("成熟还有").append(falseLefTime).append("s");
                        tv_crop_countdown_time.setText(sb.toString());
                    }
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    }
}
