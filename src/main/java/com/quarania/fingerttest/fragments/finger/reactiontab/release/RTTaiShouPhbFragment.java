/*
 * Downloads the release leaderboard and shows it through AdapterForRtReleasePhb. onCreateView
 * inflates and wires the views, then onViewCreated starts one asynchronous GET request. The reply
 * is parsed on the UI thread into LeaderboardBean items in mDataList, which is the list the
 * adapter holds. Loading, empty and error states are shown by toggling pbLoading and tvEmpty.
 * Failures keep whatever rows are already displayed.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.release;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.yule.cpsphb.LeaderboardBean;
import com.quarania.fingerttest.summer.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RTTaiShouPhbFragment extends Fragment {

    private RecyclerView rvPhb;
    private ProgressBar pbLoading;
    private TextView tvEmpty;

    private AdapterForRtReleasePhb adapter;
    /**
     * This list is handed to the adapter in initView and is cleared and refilled in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    private List<MultiItemEntity> mDataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cps_board_page, container, false);
        view.setBackgroundColor(0xFFF5F5F5);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initView, so pbLoading, tvEmpty and the adapter already exist when the
        // request starts.
        fetchLeaderboardData();
    }

    private void initView(View view) {
        view.setBackgroundColor(Color.parseColor("#17120D"));
        rvPhb = view.findViewById(R.id.rv_phb);
        pbLoading = view.findViewById(R.id.pb_loading);
        tvEmpty  = (TextView) view.findViewById(R.id.tv_empty);
        tvEmpty.setTextColor(Color.parseColor("#AAAAAA"));
        rvPhb.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterForRtReleasePhb(mDataList);
        rvPhb.setAdapter(adapter);
    }

    private void fetchLeaderboardData() {
        // Shows the spinner and hides the empty text while the request is in flight.
        pbLoading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://leaderboard.example/get_leaderboard?board_type=release")
                .get()
                .build();

        // Callbacks arrive on an OkHttp worker thread, so every view change is posted with
        // runOnUiThread. A null getActivity means the fragment is detached, and the result is
        // dropped.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbLoading.setVisibility(View.GONE);
                        ToastUtils.show(getActivity(), "拉取榜单失败，请检查网络");
                        // The empty message appears only when no earlier rows exist, so previously
                        // loaded data stays visible after a failed refresh.
                        if (mDataList.isEmpty()) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) {
                    response.close();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    // Read on the worker thread before posting, because string() performs I/O and
                    // can be called only once.
                    final String resStr = response.body().string();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pbLoading.setVisibility(View.GONE);
                            try {
                                JSONObject jsonObject = new JSONObject(resStr);
                                // Only code 200 replaces the list. Any other code shows the
                                // server's msg and keeps the old rows; the spinner is hidden and
                                // the empty text is left unchanged.
                                if (jsonObject.optInt("code") == 200) {
                                    JSONArray dataArray = jsonObject.optJSONArray("data");
                                    // The list is cleared before it is filled, so a successful
                                    // reply with an empty or missing data array also empties the
                                    // list and shows tvEmpty.
                                    mDataList.clear();
                                    if (dataArray != null && dataArray.length() > 0) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject item = dataArray.getJSONObject(i);
                                            LeaderboardBean bean = new LeaderboardBean();
                                            // Rank comes from array position: the third entry gets
                                            // rank 3, so the displayed rank follows the order the
                                            // server returns.
                                            bean.rank = i + 1;
                                            bean.uid = item.optString("uid");
                                            bean.avatar = item.optString("avatar");
                                            bean.nickname = item.optString("nickname");
                                            // A missing location falls back to the default text.
                                            // The other fields become empty strings through
                                            // optString.
                                            bean.location = item.optString("location", "未知");
                                            
                                            JSONObject scoreData = item.optJSONObject("score_data");
                                            // Without score_data, the bean's RT, mode, time and
                                            // best RT fields are not assigned.
                                            if (scoreData != null) {
                                                bean.rt = scoreData.optString("RT");
                                                bean.mode = scoreData.optString("mode");
                                                bean.time = scoreData.optString("time");
                                                bean.bestRt = scoreData.optString("best_rt");
                                            }
                                            
                                            mDataList.add(bean);
                                        }
                                        adapter.notifyDataSetChanged();
                                        tvEmpty.setVisibility(View.GONE);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ToastUtils.show(getActivity(), jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                adapter.notifyDataSetChanged();
                                ToastUtils.show(getActivity(), "拉取榜单失败，请稍后重试");
                                if (mDataList.isEmpty()) tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    // A non-2xx code or an empty body is closed here and routed into the same
                    // failure path. For example, a 500 reply becomes IOException "HTTP 500", which
                    // hides the spinner and shows the failure toast.
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
