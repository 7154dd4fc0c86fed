/*
 * Lists the locally stored release test results and lets the user submit one of them to the online
 * release leaderboard. doMainLogic loads the saved list, binds it to
 * AdapterForReleasePerformanceHistory and routes share taps to doShare. doShare asks for
 * confirmation and checks that a profile exists before calling uploadReactScoreToBackend. The
 * upload builds a signed JSON body and posts it asynchronously with OkHttp. The server's msg, or a
 * network error, is reported as a toast on the UI thread.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.release;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class HistoryRTUpHandsPerformanceFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the list is built once per fragment instance.
     */
    private View view;
    private RecyclerView rv_main;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the cached view is detached from its old parent before it is returned,
        // because a view that still has a parent cannot join a new container. removeAllViews
        // clears every child of that old parent, not just this view. Setup in doMainLogic runs
        // only on the first inflation.
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_history_performance, container, false);
            doMainLogic();
        }
        return view;
    }


    private void doMainLogic() {
         rv_main = (RecyclerView) view.findViewById(R.id.rv_main);
        WrapContentLinearLayoutManager layoutManager=new WrapContentLinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        rv_main.setLayoutManager(layoutManager);

        // The adapter and the click listener share this same list object, so a tapped position
        // maps directly to its bean.
        final List<MultiItemEntity> performanceBeanList = SpUtilForRelease.getPerformance_Release(getActivity());
        AdapterForReleasePerformanceHistory adapter = new AdapterForReleasePerformanceHistory(performanceBeanList);
        adapter.setTypeface(TypeFaceUtil.getTypeface(getActivity()));
        rv_main.setAdapter(adapter);

        // 设置子项点击监听器
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the share button is handled, and other child clicks are ignored.
                if (view.getId() == R.id.tv_share) {
                    ReleasePerformanceBean bean = (ReleasePerformanceBean) performanceBeanList.get(position);
                    doShare(bean);
                }
            }
        });
    }

    private void doShare(final ReleasePerformanceBean bean) {
        // The dialogs need a live Activity, so a detached fragment does nothing.
        if (getActivity() == null) return;

        DialogUtil.showAlert(getActivity(), "是否将本次成绩分享到全网抬手(Release)排行榜？", "取消", "确定上榜", "", new DialogUtil.AlertWithCancel() {
            @Override
            public void confirm() {
                // Without a saved profile no upload is attempted. The follow-up dialog's confirm
                // only shows a toast that points to the profile page; it does not navigate there.
                if (!SpUtilForNickname.hasInitProfile(getActivity())) {
                    // 弹出提示窗，询问是否前往设置
                    DialogUtil.showAlert(getActivity(), "您还未设置江湖身份，无法上榜\n是否前往设置？", "稍后再说", "去设置", "", new DialogUtil.AlertWithCancel() {
                        @Override
                        public void confirm() {
                            ToastUtils.show(getActivity(), "请前往【我的】页面顶部设置身份");
                        }

                        @Override
                        public void cancel() {
                            // 稍后再说
                        }
                    });
                    return;
                }
                uploadReactScoreToBackend(bean);
            }

            @Override
            public void cancel() {
                // 点击取消保持当前页面不做任何操作
            }
        });
    }

    private void uploadReactScoreToBackend(ReleasePerformanceBean bean) {
        String uid = SpUtilForNickname.getUid(getActivity());
        String avatar = SpUtilForNickname.getAvatar(getActivity());
        String nickname = SpUtilForNickname.getNickname(getActivity());
        String finalRtStr = String.valueOf(bean.average);
        String modeStr = bean.model;
        String bestRtStr = String.valueOf(bean.minScore);
        String recordTimeStr = String.valueOf(bean.time);
        // The value is in seconds, not milliseconds: 12345678 ms becomes 12345. The same value
        // goes into both the sign and the body.
        long timestamp = System.currentTimeMillis() / 1000L;
        
        // The sign is computed from the same uid, board type, RT text and timestamp that go into
        // the body. Changing one without the other makes them disagree.
        String sign = SecurityUtil.generateSign(uid, "release", finalRtStr, timestamp);
        
        JSONObject postObj = new JSONObject();
        try {
            postObj.put("board_type", "release");
            postObj.put("uid", uid);
            postObj.put("avatar", avatar);
            postObj.put("nickname", nickname);
            
            JSONObject scoreData = new JSONObject();
            scoreData.put("RT", finalRtStr);
            scoreData.put("mode", modeStr);
            scoreData.put("best_rt", bestRtStr);
            scoreData.put("time", recordTimeStr);
            
            postObj.put("score_data", scoreData);
            postObj.put("timestamp", timestamp);
            postObj.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure while building the JSON stops the upload silently, before any toast or
            // request.
            return;
        }

        ToastUtils.show(getActivity(), "正在快马加鞭送往榜单...");

        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, postObj.toString());
        Request request = new Request.Builder()
                .url("https://leaderboard.example/upload_score")
                .post(body)
                .build();

        // Callbacks run on an OkHttp worker thread, so each UI change is posted with
        // runOnUiThread. The getActivity null check skips the work once the fragment has left its
        // Activity.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    ToastUtils.show(getActivity(), "网络开小差了，上榜失败");
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) {
                    response.close();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    // The body is read here on the worker thread, because string() performs I/O
                    // and the body can be consumed only once. The lambda then only parses the
                    // text.
                    String resStr = response.body().string();
                    getActivity().runOnUiThread(() -> {
                        try {
                            JSONObject resObj = new JSONObject(resStr);
                            // Shows the server's msg field, or the fallback text when that field
                            // is absent.
                            String msg = resObj.optString("msg", "请求完成");
                            ToastUtils.show(getActivity(), msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
                // A non-successful reply or an empty body gets no toast; the response is only
                // closed.
                response.close();
            }
        });
    }
}
