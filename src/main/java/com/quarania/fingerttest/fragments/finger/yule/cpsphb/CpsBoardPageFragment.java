/*
 * Shows one leaderboard list, picking its query, empty-state text and row adapter from fragment
 * arguments read in onCreateView. Each resume calls fetchLeaderboardData, which shows the spinner
 * and requests JSON on an OkHttp background thread. It then moves back to the UI thread to rebuild
 * mDataList as LeaderboardBean rows. The list instance is shared with the adapter, so a refresh
 * clears and refills it in place and then notifies the adapter. Fetching needs the views to exist,
 * which holds because onCreateView runs before onResume.
 */
package com.quarania.fingerttest.fragments.finger.yule.cpsphb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.jingji.AdapterForCpsPhbJingji;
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

public class CpsBoardPageFragment extends Fragment {

    /**
     * Bundle keys written by the two factories and read back with defaults in onCreateView, so the
     * settings survive the fragment being recreated from its arguments.
     */
    private static final String ARG_BOARD_TYPE = "board_type";
    private static final String ARG_WEEKLY = "weekly";
    private static final String ARG_JINGJI_STYLE = "jingji_style";
    private static final String ARG_CLICKS_MODE = "clicks_mode";

    private RecyclerView rvPhb;
    private ProgressBar pbLoading;
    private TextView tvEmpty;
    /**
     * Backing list handed to whichever adapter is built; the reference is final and its contents
     * are changed only inside runOnUiThread, so the adapter always sees the same instance.
     */
    private final List<MultiItemEntity> mDataList = new ArrayList<>();

    /**
     * Defaults apply when arguments are absent or lack a key; clicks instances never set a board
     * type, so boardType stays "cps" there, and the clicks query does not use it.
     */
    private String boardType = "cps";
    private boolean weekly = false;
    private boolean jingjiStyle = false;
    private boolean clicksMode = false;
    private RecyclerView.Adapter<?> adapter;

    public static CpsBoardPageFragment newInstance(String boardType, boolean weekly, boolean jingjiStyle) {
        CpsBoardPageFragment f = new CpsBoardPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOARD_TYPE, boardType);
        args.putBoolean(ARG_WEEKLY, weekly);
        args.putBoolean(ARG_JINGJI_STYLE, jingjiStyle);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds a click-count board; no board type is stored because the clicks query is keyed only
     * by a weekly or total scope.
     */
    public static CpsBoardPageFragment newClicksInstance(boolean weekly, boolean jingjiStyle) {
        CpsBoardPageFragment f = new CpsBoardPageFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CLICKS_MODE, true);
        args.putBoolean(ARG_WEEKLY, weekly);
        args.putBoolean(ARG_JINGJI_STYLE, jingjiStyle);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cps_board_page, container, false);
        if (getArguments() != null) {
            boardType = getArguments().getString(ARG_BOARD_TYPE, "cps");
            weekly = getArguments().getBoolean(ARG_WEEKLY, false);
            jingjiStyle = getArguments().getBoolean(ARG_JINGJI_STYLE, false);
            clicksMode = getArguments().getBoolean(ARG_CLICKS_MODE, false);
        }

        rvPhb = root.findViewById(R.id.rv_phb);
        pbLoading = root.findViewById(R.id.pb_loading);
        tvEmpty = root.findViewById(R.id.tv_empty);

        // The empty-state text depends on both clicks mode and weekly, giving four variants.
        if (clicksMode) {
            tvEmpty.setText(weekly ? "本周还没人上榜，测一把就上榜！" : "暂无数据，测一把就上榜！");
        } else {
            tvEmpty.setText(weekly ? "本周还没人上榜，快来抢周榜首杀！" : "暂无上榜数据，快去抢首杀吧！");
        }
        if (jingjiStyle) {
            // A white text colour with partial alpha for the jingji-styled variant.
            tvEmpty.setTextColor(0xB3FFFFFF);
        }

        rvPhb.setLayoutManager(new LinearLayoutManager(getActivity()));
        // jingjiStyle picks the row adapter class; both adapters receive the same mDataList.
        if (jingjiStyle) {
            adapter = new AdapterForCpsPhbJingji(mDataList);
        } else {
            adapter = new AdapterForCpsPhb(mDataList);
        }
        rvPhb.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning to the page reloads the board; rows already
        // shown stay on screen until a new response replaces them.
        fetchLeaderboardData();
    }

    private void fetchLeaderboardData() {
        pbLoading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        // Clicks mode takes precedence over boardType: it picks a weekly or total scope, while
        // other boards choose the weekly or total endpoint and append board_type. For example,
        // boardType "cps" with weekly false queries the total board for cps.
        String url = clicksMode
                ? "https://leaderboard.example/get_clicks_leaderboard?scope=" + (weekly ? "weekly" : "total")
                : (weekly
                ? "https://leaderboard.example/get_weekly_leaderboard?board_type=" + boardType
                : "https://leaderboard.example/get_leaderboard?board_type=" + boardType);
        new OkHttpClient().newCall(new Request.Builder().url(url).get().build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        FragmentActivity activity = getActivity();
                        // The callback runs off the main thread and may arrive after the fragment
                        // has left its activity, so UI work is skipped unless it is still
                        // attached.
                        if (activity != null && isAdded()) {
                            activity.runOnUiThread(() -> {
                                pbLoading.setVisibility(View.GONE);
                                ToastUtils.show(getActivity(), "拉取榜单失败，请检查网络");
                                // The empty text comes back only if no rows were loaded earlier,
                                // so a list from a previous successful fetch stays visible after a
                                // failed refresh.
                                if (mDataList.isEmpty()) tvEmpty.setVisibility(View.VISIBLE);
                            });
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        FragmentActivity activity = getActivity();
                        // Closes the response and returns for a detached fragment, a non-2xx
                        // status or a missing body. The last two also end the loading state.
                        if (activity == null || !isAdded() || !response.isSuccessful() || response.body() == null) {
                            response.close();
                            if (activity != null && isAdded()) {
                                activity.runOnUiThread(() -> {
                                    pbLoading.setVisibility(View.GONE);
                                    ToastUtils.show(getActivity(), "拉取榜单失败");
                                    if (mDataList.isEmpty()) tvEmpty.setVisibility(View.VISIBLE);
                                });
                            }
                            return;
                        }
                        // Reads the whole body here, off the main thread, because string() does
                        // blocking I/O; only the resulting text is passed to the UI thread.
                        String resStr = response.body().string();
                        activity.runOnUiThread(() -> {
                            pbLoading.setVisibility(View.GONE);
                            try {
                                JSONObject resJson = new JSONObject(resStr);
                                // The JSON code field is checked separately from the HTTP status;
                                // any value other than 200 only shows the server's msg as a toast
                                // and leaves the current rows untouched.
                                if (resJson.optInt("code") == 200) {
                                    JSONArray dataArray = resJson.optJSONArray("data");
                                    // Cleared before parsing so that the new response fully
                                    // replaces the old rows.
                                    mDataList.clear();
                                    if (dataArray != null && dataArray.length() > 0) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject obj = dataArray.getJSONObject(i);
                                            LeaderboardBean bean = new LeaderboardBean();
                                            // Rank comes from array position, not from the
                                            // payload: the third element gets rank 3, so the
                                            // server's order defines the ranking.
                                            bean.rank = i + 1;
                                            bean.uid = obj.optString("uid");
                                            bean.avatar = obj.optString("avatar");
                                            bean.nickname = obj.optString("nickname");
                                            // Location falls back to a placeholder only when the
                                            // key is absent.
                                            bean.location = obj.optString("location", "未知");
                                            if (clicksMode) {
                                                bean.clicks = obj.optString("clicks", "0");
                                                // In clicks mode the count is also copied into cps,
                                                // mode holds a scope label and time is blank, so
                                                // click rows fill the same fields as score rows.
                                                bean.cps = bean.clicks;
                                                bean.clicksRow = true;
                                                bean.mode = weekly ? "本周点击" : "累计点击";
                                                bean.time = "";
                                            } else {
                                                JSONObject scoreData = obj.optJSONObject("score_data");
                                                // Rows without score_data leave cps, mode, time and
                                                // clicks at null.
                                                if (scoreData != null) {
                                                    bean.cps = scoreData.optString("cps");
                                                    bean.mode = scoreData.optString("mode");
                                                    bean.time = scoreData.optString("time");
                                                    bean.clicks = scoreData.optString("clicks");
                                                }
                                            }
                                            mDataList.add(bean);
                                        }
                                        adapter.notifyDataSetChanged();
                                        tvEmpty.setVisibility(View.GONE);
                                    } else {
                                        // An empty or missing data array still clears the list and
                                        // shows the empty text.
                                        adapter.notifyDataSetChanged();
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ToastUtils.show(getActivity(), resJson.optString("msg"));
                                }
                            } catch (JSONException e) {
                                // A malformed body or a non-object element lands here, possibly
                                // after the list was cleared and partly refilled, so the adapter
                                // is notified to match whatever rows were added.
                                e.printStackTrace();
                                adapter.notifyDataSetChanged();
                                ToastUtils.show(getActivity(), "拉取榜单失败");
                                if (mDataList.isEmpty()) tvEmpty.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
    }
}
