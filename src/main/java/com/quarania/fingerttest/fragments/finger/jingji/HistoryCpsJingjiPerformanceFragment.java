/*
 * Shows the competitive CPS results saved on the device in a vertical list. Tapping a row's share
 * button asks for confirmation, checks that a profile exists, then posts the result as signed JSON
 * to the score server. The list and its adapter are built once, when the view is first inflated,
 * and later onCreateView calls return that same view. Each upload runs asynchronously through
 * OkHttp, and its outcome reaches the user only through showOnUi, which drops the message once the
 * fragment has no activity.
 */
package com.quarania.fingerttest.fragments.finger.jingji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.finger.yule.beans.CpsPerformanceBean;
import com.quarania.fingerttest.fragments.mine.utils.SecurityUtil;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.TypeFaceUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Lists the saved competitive CPS results (SP SPNAME_CPS_Jingji) and lets the user upload one to
 * the competitive leaderboard, board type "cps_jingji" (the board CpsPhbFragmentJingji reads). The
 * upload is the one of yule.HistoryCpsPerformanceFragment with the competitive board type.
 */
public class HistoryCpsJingjiPerformanceFragment extends BaseFragment {

    /**
     * Sent as board_type and also signed, so the body and the sign always carry the same value.
     */
    private static final String BOARD_TYPE = "cps_jingji";

    private View view;
    private RecyclerView rv_main;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is first removed from its old parent, because a view that still has a parent
        // cannot be added to a new container; doMainLogic runs only on the first inflation, so the
        // list is not reloaded when the fragment comes back.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        } else {
            view = inflater.inflate(R.layout.fragment_history_jingji_performance, container, false);
            doMainLogic();
        }
        return view;
    }

    private void doMainLogic() {
        rv_main = view.findViewById(R.id.rv_main);
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // Newest first; every entry is a CpsPerformanceBean.
        List performanceBeanList = SpUtilForWork.getPerformance_CPS_Jingji(getActivity());

        // The adapter gets this raw list, and positions from its click callback index the same
        // list below.
        AdapterForCpsJingjiPerformanceHistory adapter = new AdapterForCpsJingjiPerformanceHistory(performanceBeanList);
        adapter.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
        rv_main.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only the share button of a row does anything; other child clicks are ignored.
                if (view.getId() == R.id.tv_share) {
                    doShare((CpsPerformanceBean) performanceBeanList.get(position));
                }
            }
        });
    }

    private void doShare(CpsPerformanceBean bean) {
        // A detached fragment has no activity to show a dialog in, so the tap is ignored.
        if (getActivity() == null) return;
        DialogUtil.showAlert(getActivity(), "是否将本次成绩分享到竞技排行榜？", "取消", "确定上榜",
                "", new DialogUtil.AlertWithCancel() {
            @Override
            public void confirm() {
                // Without a profile nothing is uploaded; the user is told where to set one.
                if (!SpUtilForNickname.hasInitProfile(getActivity())) {
                    DialogUtil.showAlert(getActivity(), "您还未设置江湖身份，无法上榜\n是否前往设置？", "稍后再说", "去设置",
                            "", new DialogUtil.AlertWithCancel() {
                        @Override
                        public void confirm() {
                            ToastUtils.show(getActivity(), "请前往【我的】页面顶部设置身份");
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    return;
                }
                upload(bean);
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void upload(CpsPerformanceBean bean) {
        String uid = SpUtilForNickname.getUid(getActivity());
        String cps = String.valueOf(bean.cps);
        // Seconds since the epoch; this one value goes into both the sign and the body's
        // timestamp, so the two always match.
        long timestamp = System.currentTimeMillis() / 1000;
        // Same rule as the entertainment upload: the stored time in seconds joins the sign and the
        // body as test_time, and a time of 0 leaves both out.
        long testTime = bean.time > 0 ? bean.time / 1000 : 0;
        // Example: a stored time of 90500 ms gives testTime 90, because integer division drops the
        // 500, and the five-argument sign is used; a time of 0 or below gives testTime 0 and the
        // four-argument sign.
        String sign = testTime > 0
                ? SecurityUtil.generateSign(uid, BOARD_TYPE, cps, timestamp, testTime)
                : SecurityUtil.generateSign(uid, BOARD_TYPE, cps, timestamp);

        JSONObject body = new JSONObject();
        try {
            JSONObject scoreData = new JSONObject();
            // Every score_data value is sent as a string, cps included, while timestamp and
            // test_time go as numbers.
            scoreData.put("cps", cps);
            scoreData.put("mode", bean.model);
            scoreData.put("clicks", String.valueOf(bean.counts));
            scoreData.put("time", String.valueOf(bean.time));
            body.put("board_type", BOARD_TYPE);
            body.put("uid", uid);
            body.put("avatar", SpUtilForNickname.getAvatar(getActivity()));
            body.put("nickname", SpUtilForNickname.getNickname(getActivity()));
            body.put("score_data", scoreData);
            body.put("timestamp", timestamp);
            body.put("sign", sign);
            if (testTime > 0) {
                body.put("test_time", testTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the body fails, the upload is dropped before any request or toast.
            return;
        }

        ToastUtils.show(getActivity(), "正在快马加鞭送往榜单...");
        Request request = new Request.Builder()
                .url("https://scores.example/upload_score")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showOnUi("网络开小差了，上榜失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status or a missing body ends silently, with no toast, unlike a
                // network failure, which is reported.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    return;
                }
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    String msg = res.optString("msg", "请求完成");
                    String weeklyMsg = res.optString("weekly_msg", "");
                    // The weekly note is added on its own line only when it is present and not the
                    // literal text null; a reply without msg shows the default text.
                    showOnUi(weeklyMsg.isEmpty() || "null".equals(weeklyMsg) ? msg : msg + "\n" + weeklyMsg);
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    /** OkHttp answers off the main thread; nothing is shown once the fragment has left. */
    private void showOnUi(String text) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the fragment may detach between posting the task and
                // running it.
                if (getActivity() != null) {
                    ToastUtils.show(getActivity(), text);
                }
            }
        });
    }
}
