/*
 * Shows the locally stored reaction-time history and lets the user submit one entry to the online
 * react leaderboard. onCreateView inflates the view once and caches it, and doMainLogic loads the
 * stored list into AdapterForRTPerformanceHistory. A tap on a row's share button goes through
 * doShare, which asks for confirmation and checks the profile before uploadReactScoreToBackend
 * builds a signed JSON body and posts it asynchronously. Server reply messages are shown as toasts
 * on the UI thread.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.reaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.mine.utils.SecurityUtil;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.TypeFaceUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRTPerformanceFragment extends BaseFragment {

    private View view;
    private RecyclerView rv_main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned; adding it while still attached would throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        } else {
            // Inflation and wiring happen only on the first call, so the stored list is loaded
            // once per fragment instance and is not reloaded when the cached view is returned
            // again.
            view = getLayoutInflater().inflate(R.layout.fragment_history_performance, container, false);
            doMainLogic();
        }
        return view;
    }

    private void doMainLogic() {
        rv_main = view.findViewById(R.id.rv_main);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_main.setLayoutManager(linearLayoutManager);

        // The click listener indexes this list with the adapter position, so the list and the
        // adapter's rows must stay in the same order.
        List performanceBeanList = SpUtilForWork.getPerformance_RT(getActivity());
        AdapterForRTPerformanceHistory adapter = new AdapterForRTPerformanceHistory(performanceBeanList);
        adapter.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
        rv_main.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                switch (id) {
                    case R.id.tv_share:
                        // RT成绩分享上榜处理
                        RTPerformanceBean rtPerformanceBean = (RTPerformanceBean) performanceBeanList.get(position);
                        doShare(rtPerformanceBean);
                        break;
                }
            }
        });
    }

    private void doShare(RTPerformanceBean rtPerformanceBean) {
        // The dialog needs an attached activity; without one the tap is ignored.
        if (getActivity() == null) return;
        DialogUtil.showAlert(getActivity(),
                "是否将本次成绩分享到全网反应(RT)排行榜？",
                "取消", "确定上榜", "", new DialogUtil.AlertWithCancel() {
                    @Override
                    public void confirm() {
                        // Uploading requires a completed profile; otherwise a second dialog only
                        // points the user to the profile page with a toast, and nothing is sent.
                        if (!SpUtilForNickname.hasInitProfile(getActivity())) {
                            DialogUtil.showAlert(getActivity(), "您还未设置江湖身份，无法上榜\n是否前往设置？",
                                    "稍后再说", "去设置", "", new DialogUtil.AlertWithCancel() {
                                @Override
                                public void confirm() {
                                    ToastUtils.show(getActivity(), "请前往【我的】页面顶部设置身份");
                                }
                                @Override
                                public void cancel() {}
                            });
                            return;
                        }
                        uploadReactScoreToBackend(rtPerformanceBean);
                    }
                    @Override
                    public void cancel() {}
                });
    }

    private void uploadReactScoreToBackend(RTPerformanceBean bean) {
        String uid = SpUtilForNickname.getUid(getActivity());
        String avatar = SpUtilForNickname.getAvatar(getActivity());
        String nickname = SpUtilForNickname.getNickname(getActivity());
        
        // The doubles are sent as text, so 183.456 becomes "183.456"; bestRt and the test time are
        // converted the same way.
        String rt = String.valueOf(bean.average);
        String mode = bean.model;
        String bestRt = String.valueOf(bean.minScore);
        String testTime = String.valueOf(bean.time);

        // The timestamp is in seconds, and the same value is passed to generateSign and put in the
        // body, so the two always match.
        long timestamp = System.currentTimeMillis() / 1000;
        String boardType = "react";

        // The signature input is uid, board type, RT and timestamp; avatar, nickname and the other
        // score fields are not passed to generateSign.
        String sign = SecurityUtil.generateSign(uid, boardType, rt, timestamp);

        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("board_type", boardType);
            requestBody.put("uid", uid);
            requestBody.put("avatar", avatar);
            requestBody.put("nickname", nickname);
            
            // 封装扩展参数
            JSONObject scoreData = new JSONObject();
            scoreData.put("RT", rt);
            scoreData.put("mode", mode);
            scoreData.put("best_rt", bestRt);
            scoreData.put("time", testTime);
            requestBody.put("score_data", scoreData);

            requestBody.put("timestamp", timestamp);
            requestBody.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        ToastUtils.show(getActivity(), "正在快马加鞭送往榜单...");
        // enqueue runs the call on an OkHttp background thread, so every toast from the callbacks
        // is posted back to the UI thread.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody.toString());
        Request request = new Request.Builder().url("https://leaderboard.example/upload_score").post(body).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The fragment may be detached by the time the network fails; the failure is then
                // dropped without a message.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(getActivity(), "网络开小差了，上榜失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) {
                    response.close();
                    return;
                }
                // The body is read here before it is posted, because the response is closed right
                // after this block.
                if (response.isSuccessful() && response.body() != null) {
                    final String resStr = response.body().string();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(resStr);
                                // A reply without "msg" shows "请求完成"; a non-JSON reply is only
                                // logged, and an unsuccessful HTTP status shows nothing.
                                String msg = jsonObject.optString("msg", "请求完成");
                                ToastUtils.show(getActivity(), msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                response.close();
            }
        });
    }
}
