/*
 * Lists past two-player rounds. When the view is first created, it reads the JSON array that
 * DualModeFragment saves in SharedPreferences and turns each object into a DualHistoryBean.
 * DualHistoryAdapter then shows the beans in a RecyclerView in stored order, which is newest
 * first. Because the view is cached, the list is loaded only once for each fragment instance.
 */
package com.quarania.fingerttest.fragments.finger.twoman;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DualModelHistoryFragment extends BaseFragment {

    /**
     * Cached so that doMainLogic, and therefore the history read, runs only on the first
     * onCreateView.
     */
    private View view;
    private RecyclerView rv_main;

    // 对应 DualModeFragment 里的 SP_NAME 和 HISTORY_KEY
    private static final String SP_NAME = "DualModeHistorySP";
    private static final String HISTORY_KEY = "battle_history";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.fragment_history_performance, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        rv_main = view.findViewById(R.id.rv_main);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_main.setLayoutManager(manager);

        // 1. 读取本地保存的历史记录
        List<DualHistoryBean> localDataList = getLocalHistoryData();

        // 2. 设置适配器

        DualHistoryAdapter adapter = new DualHistoryAdapter(localDataList);
        rv_main.setAdapter(adapter);
    }

    /**
     * 获取我们曾经存在 SharedPreferences 里面的 Json 历史记录
     */
    private List<DualHistoryBean> getLocalHistoryData() {
        List<DualHistoryBean> list = new ArrayList<>();

        if (getActivity() == null) return list;
        SharedPreferences sp = getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // If the key is missing, the default "[]" gives an empty list.
        String historyStr = sp.getString(HISTORY_KEY, "[]");

        try {
            JSONArray jsonArray = new JSONArray(historyStr);
            // Entries keep their stored order, which saveHistoryRecord writes newest first.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                DualHistoryBean bean = new DualHistoryBean();
                bean.time = obj.getString("time");
                bean.mode = obj.getString("mode");
                bean.winner = obj.getString("winner");
                bean.cpsA = obj.getString("cpsA");
                bean.cpsB = obj.getString("cpsB");
                bean.clicksA = obj.getInt("clicksA");
                bean.clicksB = obj.getInt("clicksB");
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    // ================= Adapter =================
    public static class DualHistoryAdapter extends BaseQuickAdapter<DualHistoryBean, BaseViewHolder> {

        /**
         * Every row inflates item_dual_history and is filled in by convert.
         */
        public DualHistoryAdapter(List<DualHistoryBean> data) {
            super(R.layout.item_dual_history, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DualHistoryBean item) {
            helper.setText(R.id.tv_time_mode, item.time + " | " + item.mode);

            TextView tvWinner = helper.getView(R.id.tv_winner);
            tvWinner.setText(item.winner);

            // The colour is picked by exact match against the winner strings that endGame saves;
            // anything else, including a draw, is shown in grey.
            if ("红方胜".equals(item.winner)) {
                tvWinner.setTextColor(0xFFFF5252); // 艳丽红
            } else if ("蓝方胜".equals(item.winner)) {
                tvWinner.setTextColor(0xFF00BCD4); // 科技蓝
            } else {
                tvWinner.setTextColor(0xFF333333); // 平局用深灰色
            }

            // The A fields belong to the red side, whose button pushes progress up, and the B
            // fields belong to blue.
            helper.setText(R.id.tv_red_stats, "红方: " + item.clicksA + "次\n(CPS: " + item.cpsA + ")");
            helper.setText(R.id.tv_blue_stats, "蓝方: " + item.clicksB + "次\n(CPS: " + item.cpsB + ")");
        }
    }

    /**
     * Mirrors the saved JSON record; the CPS values are already formatted strings and are shown
     * unchanged.
     */
    public static class DualHistoryBean {
        public String time;
        public String mode;
        public String winner;
        public String cpsA;
        public String cpsB;
        public int clicksA;
        public int clicksB;
    }
}
