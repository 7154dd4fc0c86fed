/*
 * Lists the stored CPS test records and lets the user submit one to an online leaderboard. Records
 * come from SpUtilForWork and are bound by AdapterForCpsPerformanceHistory. A tap on a row's share
 * button opens a confirmation dialog and checks that a nickname profile exists; only then does it
 * call uploadCpsScoreToBackend. That method builds a JSON body with the player's identity, the
 * score fields and a signature, and posts it asynchronously with OkHttp. It then reports the
 * server's message or a network error as a toast on the UI thread.
 */
package com.quarania.fingerttest.fragments.finger.yule;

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

import java.util.List;

public class HistoryCpsPerformanceFragment extends BaseFragment{

    private View view;
    private RecyclerView rv_main;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once. On reuse the old parent's children are cleared so the cached
        // view can be attached again, and the records are not reloaded.
        if(view != null){
            if(view.getParent() != null){
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        }else {
            view = getLayoutInflater().inflate(R.layout.fragment_history_performance, container, false);
            doMainLogic();
        }

        return view;
    }

    private void doMainLogic(){

        rv_main = view.findViewById(R.id.rv_main);
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // Raw list of stored records. The same list feeds the adapter and is indexed by position
        // in the click handler, so its order decides which record a share tap refers to.
        List performanceBeanList = SpUtilForWork.getPerformance_CPS(getActivity());

        AdapterForCpsPerformanceHistory adapterForJingji = new AdapterForCpsPerformanceHistory(performanceBeanList);
        adapterForJingji.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
        rv_main.setAdapter(adapterForJingji);

        adapterForJingji.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                // tv_share is the only child view the adapter registers for clicks, so it is the
                // only id handled here.
                switch (view.getId()){
                    case R.id.tv_share: doShare((CpsPerformanceBean)performanceBeanList.get(position));
                        break;
                }
            }
        });
    }

    private void doShare(CpsPerformanceBean cpsPerformanceBean) {
        // No dialog is shown once the fragment is detached from its activity.
        if (getActivity() == null) return;

        DialogUtil.showAlert(getActivity(), "是否将本次成绩分享到全网排行榜？", "取消", "确定上榜",
                "", new DialogUtil.AlertWithCancel() {
            @Override
            public void confirm() {
                // 分享之前先检查是否已设置身份
                if (!SpUtilForNickname.hasInitProfile(getActivity())) {
                    // Without a profile the upload is abandoned. This second dialog only tells the
                    // user where to set one, and the score is not kept for a later attempt.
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
                uploadCpsScoreToBackend(cpsPerformanceBean);
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void uploadCpsScoreToBackend(CpsPerformanceBean cpsPerformanceBean) {
        String uid = SpUtilForNickname.getUid(getActivity());
        String avatar = SpUtilForNickname.getAvatar(getActivity());
        String nick = SpUtilForNickname.getNickname(getActivity());
        // These strings go into the payload exactly as built here; cps is also the same text that
        // enters the signature.
        String cps = String.valueOf(cpsPerformanceBean.cps);
        String mode = cpsPerformanceBean.model;
        String counts = String.valueOf(cpsPerformanceBean.counts);
        String leftTime = String.valueOf(cpsPerformanceBean.time);


        // 防刷校验签名
        long currentTimestampSeconds = System.currentTimeMillis() / 1000;
        // time is treated as milliseconds and truncated to whole seconds, so 5999 becomes 5; a
        // zero or negative time gives 0.
        long cpsTestTimeSeconds = (cpsPerformanceBean.time > 0) ? (cpsPerformanceBean.time / 1000) : 0;
        // A positive test time selects the five-argument signature and also adds test_time to the
        // body below. Otherwise the four-argument form is used and test_time is omitted, so the
        // two choices must stay paired.
        String sign = cpsTestTimeSeconds > 0
                ? SecurityUtil.generateSign(uid, "cps", cps, currentTimestampSeconds, cpsTestTimeSeconds)
                : SecurityUtil.generateSign(uid, "cps", cps, currentTimestampSeconds);

        // 构建传给后端的 JSON 数据
        org.json.JSONObject jsonBody = new org.json.JSONObject();
        try {
            jsonBody.put("board_type", "cps");
            jsonBody.put("uid", uid);
            jsonBody.put("avatar", avatar);
            jsonBody.put("nickname", nick);

            // 将 CPS 专属字段装入 score_data
            org.json.JSONObject scoreData = new org.json.JSONObject();
            scoreData.put("cps", cps);
            scoreData.put("mode", mode);
            scoreData.put("clicks", counts);
            scoreData.put("time", leftTime);

            jsonBody.put("score_data", scoreData);
            // The same timestamp value goes into both the signature and this field.
            jsonBody.put("timestamp", currentTimestampSeconds);
            jsonBody.put("sign", sign);
            if (cpsTestTimeSeconds > 0) {
                jsonBody.put("test_time", cpsTestTimeSeconds);
            }
        } catch (org.json.JSONException e) {
            // If the body cannot be built, nothing is sent and the user sees no message.
            e.printStackTrace();
            return;
        }

        // Shown before the request starts; the outcome is reported by a second toast from the
        // callback.
        ToastUtils.show(getActivity(), "正在快马加鞭送往榜单...");

        okhttp3.OkHttpClient Client = new okhttp3.OkHttpClient();
        okhttp3.MediaType mJSON = okhttp3.MediaType.parse("application/json; charset=utf-8");
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(mJSON, jsonBody.toString());

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://scores.example/upload_score")
                .post(requestBody)
                .build();

        // enqueue runs the callback on an OkHttp background thread, so every toast is posted back
        // with runOnUiThread.
        Client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
                // A detached fragment gets no failure message.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(getActivity(), "网络开小差了，上榜失败");
                    }
                });

            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
                // When the fragment is detached, the response is closed unread so its connection
                // is released.
                if (getActivity() == null) {
                    response.close();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    // The body is read on the background thread before posting, because string()
                    // blocks and consumes the body.
                    String resStr = response.body().string();
                    getActivity().runOnUiThread(new Runnable() {
                        public void run(){
                            try {
                                org.json.JSONObject res = new org.json.JSONObject(resStr);
                                String msg = res.optString("msg", "请求完成");
                                String weeklyMsg = res.optString("weekly_msg", "");
                                // weekly_msg is appended on a new line unless it is empty or the
                                // text "null", which optString returns for a JSON null. For
                                // example, msg "成功" with weekly_msg "" shows just "成功", and a
                                // missing msg falls back to "请求完成".
                                String display = weeklyMsg.isEmpty() || "null".equals(weeklyMsg) ? msg : msg + "\n" + weeklyMsg;
                                ToastUtils.show(HistoryCpsPerformanceFragment.this.getActivity(), display);
                            } catch (org.json.JSONException e) {
                                // A body that is not valid JSON is only logged, and no toast
                                // appears.
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    // Non-success responses are closed without telling the user.
                    response.close();
                }
            }
        });
    }


}
