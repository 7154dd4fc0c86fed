/*
 * Downloads the react leaderboard and shows it in a RecyclerView through AdapterForRtPhb.
 * onCreateView inflates the page and wires the adapter to mDataList, then onViewCreated starts the
 * request, so the adapter exists before any result arrives. The OkHttp callback runs off the main
 * thread: it reads the body there and posts parsing, list updates and visibility changes to the UI
 * thread. The progress bar is hidden in every outcome that reaches the UI thread, and the empty
 * label appears only when the list ends up empty.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.reaction;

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

public class RTPhbFragment extends Fragment {

    private RecyclerView rvPhb;
    private ProgressBar pbLoading;
    private TextView tvEmpty;
    private AdapterForRtPhb adapter;
    /**
     * Owned by the fragment and given to the adapter; each successful refresh clears and refills
     * it in place and then notifies the adapter.
     */
    private List<MultiItemEntity> mDataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cps_board_page, container, false);
        view.setBackgroundColor(0xFFF5F5F5); // 背景色
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchLeaderboardData();
    }

    private void initView(View view) {
        rvPhb = view.findViewById(R.id.rv_phb);
        pbLoading = view.findViewById(R.id.pb_loading);
        tvEmpty = view.findViewById(R.id.tv_empty);

        rvPhb.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterForRtPhb(mDataList);
        rvPhb.setAdapter(adapter);
    }

    private void fetchLeaderboardData() {
        pbLoading.setVisibility(View.VISIBLE);
        // The empty label is hidden when a request starts, so an earlier empty state does not show
        // under the spinner.
        tvEmpty.setVisibility(View.GONE);

        OkHttpClient client = new OkHttpClient();
        // 带上 react 类型拉取榜单
        Request request = new Request.Builder()
                .url("https://leaderboard.example/get_leaderboard?board_type=react")
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // If the fragment is detached before the failure arrives, nothing is shown and the
                // spinner is left as it is.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbLoading.setVisibility(View.GONE);
                        ToastUtils.show(getActivity(), "拉取榜单失败，请检查网络");
                        // Earlier rows are kept on failure, so the empty label appears only when
                        // there is nothing left to show.
                        if (mDataList.isEmpty()) tvEmpty.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) {
                    response.close();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    // The body is read on the network thread because network reads on the main
                    // thread throw on Android; string() also closes the body.
                    final String resStr = response.body().string();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pbLoading.setVisibility(View.GONE);
                            try {
                                JSONObject jsonObject = new JSONObject(resStr);
                                // Only code 200 in the JSON payload counts as success; any other
                                // code shows the server's msg and leaves the current list
                                // untouched.
                                if (jsonObject.optInt("code") == 200) {
                                    JSONArray dataArray = jsonObject.optJSONArray("data");
                                    // The list is cleared only after a 200 reply, so a refused
                                    // request keeps the previous rows.
                                    mDataList.clear();

                                    if (dataArray != null && dataArray.length() > 0) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject item = dataArray.getJSONObject(i);
                                            LeaderboardBean bean = new LeaderboardBean();
                                            // Rank is the array position plus one, so the server's
                                            // order decides placement; the first element becomes
                                            // rank 1 and is drawn in gold by the adapter.
                                            bean.rank = i + 1;
                                            
                                            // 基础解析
                                            bean.uid = item.optString("uid");
                                            bean.avatar = item.optString("avatar");
                                            bean.nickname = item.optString("nickname");
                                            // A missing location falls back to "未知"; the other
                                            // missing fields become empty strings through
                                            // optString.
                                            bean.location = item.optString("location", "未知");
                                            
                                            // 解析 score_data
                                            JSONObject scoreData = item.optJSONObject("score_data");
                                            // Without score_data, rt, mode, time and bestRt stay
                                            // unset, and AdapterForRtPhb shows them as they are.
                                            if (scoreData != null) {
                                                bean.rt = scoreData.optString("RT");
                                                bean.mode = scoreData.optString("mode");
                                                bean.time = scoreData.optString("time"); // 成绩测试时间
                                                bean.bestRt = scoreData.optString("best_rt");
                                            }

                                            mDataList.add(bean);
                                        }
                                        // The adapter is notified in both branches because the
                                        // list was cleared either way.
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
                    // The failed response is closed here because its body is never read.
                    response.close();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pbLoading.setVisibility(View.GONE);
                            ToastUtils.show(getActivity(), "拉取榜单失败，请稍后重试");
                            if (mDataList.isEmpty()) tvEmpty.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }
}
