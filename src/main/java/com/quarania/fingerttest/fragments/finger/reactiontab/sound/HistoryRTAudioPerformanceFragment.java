/*
 * Shows the locally stored audio reaction-test results and lets the user publish one to the online
 * leaderboard. The list comes from SpUtilForAudio and is bound through
 * AdapterForAudioPerformanceHistory. A tap on a row's share view opens a confirmation dialog and
 * then checks that a profile exists. Only after both does the fragment build a signed JSON payload
 * and post it with OkHttp. The server's message is shown as a toast on the UI thread.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.sound;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.mine.utils.SecurityUtil;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;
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

public class HistoryRTAudioPerformanceFragment extends BaseFragment {

    /**
     * Cached root view, kept across calls to onCreateView so the layout is inflated and wired only
     * once.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a repeat call the cached view may still sit in its old parent, so it is removed from
        // there before being returned again.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_history_performance, container, false);
            // Runs only on first inflation, so the adapter and click listener are not rebuilt when
            // the view is reused.
            doMainLogic();
        }
        return view;
    }

    private RecyclerView rv_main;
    private void doMainLogic() {

        rv_main = view.findViewById(R.id.rv_main);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_main.setLayoutManager(linearLayoutManager);

        // The same list instance is given to the adapter and read in the click listener, so a
        // click position maps directly to the bean shown in that row.
        final List<MultiItemEntity> performanceBeanList = SpUtilForAudio.getPerformance_Audio(getActivity());

        final AdapterForAudioPerformanceHistory adapter = new AdapterForAudioPerformanceHistory(performanceBeanList);

        adapter.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
        rv_main.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                switch (view.getId()) {
                    case R.id.tv_share:
                        doShare((AudioPerformanceBean)
                                performanceBeanList.get(position));
                        break;
                }
            }
        });
    }

    /*将本次成绩提交到排行榜*/
    private void doShare(AudioPerformanceBean bean){

        // The dialogs need a live activity; a detached fragment does nothing.
        if (getActivity() == null) {
            return;
        }
        DialogUtil.showAlert(
                getActivity(),
                "是否将本次成绩分享到全网听觉发令(Audio)排行榜？",
                "取消",
                "确定上榜",
                "",
                new DialogUtil.AlertWithCancel() {
            @Override
            public void confirm() {
                // Uploading requires a saved profile; without one the user is only told where to
                // set it up, and nothing is sent.
                if (!SpUtilForNickname.hasInitProfile(getActivity())) {
                    DialogUtil.showAlert(
                            getActivity(),
                            "您还未设置江湖身份，无法上榜\n是否前往设置？",
                            "稍后再说", "去设置", "", new DialogUtil.AlertWithCancel() {
                        @Override
                        public void confirm() {
                            ToastUtils.show(getActivity(),"请前往【我的】页面顶部设置身份");
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    uploadReactScoreToBackend(bean);
                }
            }

            @Override
            public void cancel() {

            }
        });
    }


    /**
     * 上传 AUDIO 反应追踪成绩到排行榜
     * @param bean 包含 average(平均反应时间) 和 model(模式)
     */
    private void uploadReactScoreToBackend(AudioPerformanceBean bean) {
        // uid, avatar and nickname all come from the saved profile that doShare checked for.
        String uid = SpUtilForNickname.getUid(getActivity());
        String avatar = SpUtilForNickname.getAvatar(getActivity());
        String nickname = SpUtilForNickname.getNickname(getActivity());

        // Numbers are sent as String.valueOf text, so an average of 250.0 goes out as "250.0", not
        // the two-decimal text shown in the list.
        String scoreStr = String.valueOf(bean.average);
        String modeStr = bean.model;
        String bestRtStr = String.valueOf(bean.minScore);
        String timeStr = String.valueOf(bean.time);

        // The signed timestamp is in whole seconds, while bean.time is sent as stored.
        long timestamp = System.currentTimeMillis() / 1000L;

        // The signature covers uid, the "audio" board type, the score string and this timestamp,
        // and the same values are also put into the payload, so changing one without the other
        // makes them disagree.
        String sign = SecurityUtil.generateSign(uid, "audio", scoreStr, timestamp);

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("board_type", "audio");
            jsonParam.put("uid", uid);
            jsonParam.put("avatar", avatar);
            jsonParam.put("nickname", nickname);

            JSONObject scoreData = new JSONObject();
            scoreData.put("RT", scoreStr);
            scoreData.put("mode", modeStr);
            scoreData.put("best_rt", bestRtStr);
            scoreData.put("time", timeStr);
            jsonParam.put("score_data", scoreData);

            jsonParam.put("timestamp", timestamp);
            jsonParam.put("sign", sign);
        } catch (JSONException e) {
            // A JSON error abandons the upload before any toast or request.
            e.printStackTrace();
            return;
        }

        ToastUtils.show(getActivity(), "正在快马加鞭送往榜单...");

        OkHttpClient client = new OkHttpClient();
        String baseUrl = "https://leaderboard.example";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParam.toString());

        Request request = new Request.Builder()
                .url(baseUrl + "/upload_score")
                .post(requestBody)
                .build();

        // enqueue runs the call off the main thread and its callbacks arrive on a worker thread,
        // so every UI update is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The fragment may have left its activity by the time the call ends; the result is
                // then dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    ToastUtils.show(getActivity(), "网络开小差了，上榜失败");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) {
                    // The body is never read on this path, so the response is closed here to
                    // release it.
                    response.close();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    // The body is read on the worker thread before switching to the UI thread;
                    // string() also closes it.
                    final String resStr = response.body().string();
                    getActivity().runOnUiThread(() -> {
                        try {
                            JSONObject resJson = new JSONObject(resStr);
                            // Shows the server's "msg" field, or a fallback completion text when
                            // it is absent; a reply that is not JSON shows nothing.
                            String msg = resJson.optString("msg", "请求完成");
                            ToastUtils.show(getActivity(), msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    // A non-success status or missing body is closed without any message to the
                    // user.
                    response.close();
                }
            }
        });
    }
}
