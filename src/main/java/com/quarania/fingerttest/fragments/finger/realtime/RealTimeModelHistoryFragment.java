/*
 * Shows a scrollable list of past real-time test records read from the app's private preferences.
 * On first view creation the layout is inflated once, the stored JSON array is parsed into
 * RealTimeHistoryBean objects, and those beans feed RealTimeHistoryAdapter, which binds one row
 * per record. Tapping a row hands the matching bean, made Parcelable for this, to JumpUtil to open
 * a detail screen. The cached view is reused on later onCreateView calls, so the history is loaded
 * only once per fragment instance.
 */
package com.quarania.fingerttest.fragments.finger.realtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealTimeModelHistoryFragment extends BaseFragment {

    /**
     * Preference file and key holding the whole history as one JSON array string.
     */
    private static final String SP_NAME = "RealTimeHistorySP";
    private static final String HISTORY_KEY = "chart_history";

    /**
     * Root view kept across onCreateView calls so the list is built once and then reused.
     */
    private View view;
    private RecyclerView rv_main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view that still sits in an old container is detached first, since a view that
        // already has a parent can't be attached again.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_history_performance, container, false);
            // Runs only on first inflation, so reopening the fragment shows the data read the
            // first time.
            doMainLogic();
        }
        return view;
    }

    private void doMainLogic() {
        rv_main = view.findViewById(R.id.rv_main);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(
                getActivity(),
                RecyclerView.VERTICAL,
                false
        );
        rv_main.setLayoutManager(layoutManager);

        // 加载本地存储的历史数据
        List<RealTimeHistoryBean> dataList = getLocalHistoryData();
        // The adapter and the click listener below share this same list instance, so adapter
        // positions line up with list indexes.
        RealTimeHistoryAdapter adapter = new RealTimeHistoryAdapter(dataList);
        rv_main.setAdapter(adapter);

        // 点击跳转到详情页
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the row index in the adapter, which equals the index in dataList
                // because both hold the same list.
                RealTimeHistoryBean item = dataList.get(position);
                JumpUtil.toRealTimeHistoryDetail(getActivity(), item);
            }
        });

    }

    /**
     * Builds the beans from the stored JSON; returns an empty list when the fragment has no
     * activity, when nothing is stored (the "[]" default), or when the first record fails to
     * parse.
     */
    private List<RealTimeHistoryBean> getLocalHistoryData() {
        List<RealTimeHistoryBean> list = new ArrayList<>();
        if (getActivity() == null) return list;

        SharedPreferences sp = getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String jsonStr = sp.getString(HISTORY_KEY, "[]");

        // Any parse error ends the loop: records already added are kept, and the failing one and
        // all after it are dropped.
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                RealTimeHistoryBean bean = new RealTimeHistoryBean();
                // time, mode, maxCps and avgCps are required; a missing key makes getString or
                // getInt throw and stops parsing here.
                bean.time = obj.getString("time");
                bean.mode = obj.getString("mode");
                bean.maxCps = obj.getInt("maxCps");
                bean.avgCps = obj.getString("avgCps");

                // 解析图表数据数组（如果之前保存了的话）
                ArrayList<Integer> chartList = new ArrayList<>();
                // chartData is optional; without it the bean gets an empty list rather than null.
                if (obj.has("chartData")) {
                    JSONArray arr = obj.getJSONArray("chartData");
                    for (int j = 0; j < arr.length(); j++) {
                        chartList.add(arr.getInt(j));
                    }
                }
                bean.chartData = chartList;

                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    // 单项历史记录数据模型
    public static class RealTimeHistoryBean implements Parcelable {
        /**
         * Plain record for one history entry; the no-arg constructor starts chartData empty so it
         * is not null after construction.
         */
        public String time;
        public String mode;
        public int maxCps;
        public String avgCps;
        public ArrayList<Integer> chartData;

        public RealTimeHistoryBean() {
            chartData = new ArrayList<>();
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; changing one side
         * without the other shifts every later value.
         */
        protected RealTimeHistoryBean(Parcel in) {
            time = in.readString();
            mode = in.readString();
            maxCps = in.readInt();
            avgCps = in.readString();
            chartData = new ArrayList<>();
            // readList is given Integer's class loader so the chart values come back as Integers.
            in.readList(chartData, Integer.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(time);
            dest.writeString(mode);
            dest.writeInt(maxCps);
            dest.writeString(avgCps);
            dest.writeList(chartData);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RealTimeHistoryBean> CREATOR = new Creator<RealTimeHistoryBean>() {
            @Override
            public RealTimeHistoryBean createFromParcel(Parcel in) {
                return new RealTimeHistoryBean(in);
            }

            @Override
            public RealTimeHistoryBean[] newArray(int size) {
                return new RealTimeHistoryBean[size];
            }
        };
    }

    // 历史适配器
    public static class RealTimeHistoryAdapter extends BaseQuickAdapter<RealTimeHistoryBean, BaseViewHolder> {
        /**
         * Each row uses item_realtime_history and shows time with mode, average CPS and peak CPS;
         * chartData is not shown in the list.
         */
        public RealTimeHistoryAdapter(List<RealTimeHistoryBean> data) {
            super(R.layout.item_realtime_history, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RealTimeHistoryBean item) {
            helper.setText(R.id.tv_time_mode, item.time + " | " + item.mode);
            helper.setText(R.id.tv_avg_cps, "平均 CPS: " + item.avgCps);
            // maxCps is an int appended as a number, while avgCps is already text as stored.
            helper.setText(R.id.tv_max_cps, "峰值 CPS: " + item.maxCps);
        }
    }
}
