/*
 * Downloads the audio leaderboard each time the view is created and lists it with
 * AdapterForRtAudioPhb. initView builds the list over mDataList, then onViewCreated starts an
 * asynchronous GET. The callback moves to the UI thread and hides the progress bar. On a code-200
 * reply it refills mDataList in server order, numbering ranks from 1. Failures show a toast and
 * reveal the empty-state text only when no rows are already present.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.sound;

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

public class RTAudioPhbFragment extends Fragment {

    private RecyclerView rvPhb;
    private ProgressBar pbLoading;
    private TextView tvEmpty;
    
    private AdapterForRtAudioPhb adapter;
    /**
     * Shared by the adapter and the response handler, which clears and refills this same instance
     * before notifying the adapter, so it must not be replaced with a new list.
     */
    private List<MultiItemEntity> mDataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cps_board_page, container, false);
        // initView sets its own background right after this, so that later colour is the one that
        // shows.
        view.setBackgroundColor(0xFFF5F5F5);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts here, after initView in onCreateView has found the views the callbacks
        // touch.
        fetchLeaderboardData();
    }

    private void initView(View view) {
        view.setBackgroundColor(Color.parseColor("#120A1E"));
        rvPhb = view.findViewById(R.id.rv_phb);
        pbLoading = view.findViewById(R.id.pb_loading);
        tvEmpty = view.findViewById(R.id.tv_empty);
        tvEmpty.setTextColor(Color.parseColor("#AAAAAA"));

        rvPhb.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterForRtAudioPhb(mDataList);
        rvPhb.setAdapter(adapter);
    }

    private void fetchLeaderboardData() {
        // Spinner on and empty text hidden until a result arrives.
        pbLoading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);

        OkHttpClient client = new OkHttpClient();
        String baseUrl = "https://leaderboard.example";
        String url = baseUrl + "/get_leaderboard?board_type=audio";
        Request request = new Request.Builder().url(url).get().build();

        // Callbacks run on an OkHttp worker thread; each branch posts its view changes with
        // runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Without an activity nothing is shown.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbLoading.setVisibility(View.GONE);
                        ToastUtils.show(getActivity(), "拉取榜单失败，请检查网络");
                        // Rows from an earlier successful load stay visible; the empty text
                        // appears only when there is nothing to show.
                        if (mDataList.isEmpty()) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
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
                    // The body is read on the worker thread, while parsing and list changes happen
                    // on the UI thread, so mDataList is only modified there.
                    final String resStr = response.body().string();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pbLoading.setVisibility(View.GONE);
                            try {
                                JSONObject resJson = new JSONObject(resStr);
                                // optInt gives 0 when "code" is missing, so such a reply takes the
                                // error branch and toasts "msg", or an empty string if that is
                                // absent too.
                                int resCode = resJson.optInt("code");
                                if (resCode == 200) {
                                    JSONArray dataArray = resJson.optJSONArray("data");
                                    // Cleared before the loop, so a 200 reply with an empty or
                                    // missing "data" array leaves the list empty and shows the
                                    // empty text.
                                    mDataList.clear();
                                    if (dataArray != null && dataArray.length() > 0) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject itemObj = dataArray.getJSONObject(i);
                                            LeaderboardBean bean = new LeaderboardBean();
                                            // Rank is the array position plus one, so the server's
                                            // order decides the ranking: the third object becomes
                                            // rank 3 whatever its RT.
                                            bean.rank = i + 1;
                                            bean.uid = itemObj.optString("uid");
                                            bean.avatar = itemObj.optString("avatar");
                                            bean.nickname = itemObj.optString("nickname");
                                            // A missing location falls back to the default
                                            // "unknown" text.
                                            bean.location = itemObj.optString("location", "未知");

                                            JSONObject scoreData = itemObj.optJSONObject("score_data");
                                            // Without score_data the bean's rt, mode, time and
                                            // bestRt are not assigned here.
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
                                    // A non-200 code leaves the current list untouched; the
                                    // progress bar is already hidden.
                                    ToastUtils.show(getActivity(), resJson.optString("msg"));
                                }
                            } catch (JSONException e) {
                                // If an item fails mid-loop, the rows parsed before it remain in
                                // mDataList and are redrawn; a top-level parse failure leaves the
                                // previous list as it was.
                                e.printStackTrace();
                                adapter.notifyDataSetChanged();
                                ToastUtils.show(getActivity(), "拉取榜单失败，请稍后重试");
                                if (mDataList.isEmpty()) tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    // A non-success status or missing body is closed and reported the same way as
                    // a network failure.
                    response.close();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pbLoading.setVisibility(View.GONE);
                            ToastUtils.show(getActivity(), "拉取榜单失败，请检查网络");
                            if (mDataList.isEmpty()) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }
}
