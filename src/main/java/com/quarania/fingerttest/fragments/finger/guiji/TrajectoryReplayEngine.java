/*
 * Replays recorded points in time order on the main thread. start posts replayLoop, which every 16
 * ms adds the real elapsed uptime times the speed to the track time. Each frame then moves the
 * index to the last point whose timestamp has been reached, sends that index to the draw view and
 * reports progress, and replay stops once track time reaches maxTrackTime. seekTo and the step
 * methods pause first and jump to a point's exact timestamp. loadData must run before start;
 * destroy cancels pending frames and drops all references.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;

/**
 * 轨迹回放引擎，在主线程上用Handler逐帧推进回放
 */
public class TrajectoryReplayEngine {
    private TrajectoryDrawView drawView;
    private List<TrajectoryPoint> recordPoints;

    // 回放控制状态
    private boolean isPlaying = false;
    private float speedMultiplier = 1.0f; // 回放倍速
    private int currentReplayIndex = 0; // 当前回放到的点索引
    private long currentTrackTime = 0; // 当前轨迹时间（受倍速影响）
    private long maxTrackTime = 0; // 轨迹总时长
    /**
     * Reset in start so that time spent paused is never added to the track time.
     */
    private long replayLastRealTime = 0; // 上一帧真实时间
    // 回调通知UI（进度/暂停/完成）
    private ReplayCallback callback;

    // 回放回调接口
    public interface ReplayCallback {
        void onProgress(int currentIndex, long currentTrackTime, long maxTrackTime);
        void onStateChanged(boolean isPlaying);
        void onReplayFinished();
    }

    // 手动用Handler + Runnable 实现循环
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable replayLoop = new Runnable() {
        @Override
        public void run() {
            // Frames still queued after a pause or destroy return here without rescheduling, which
            // is how the loop stops.
            if (!isPlaying || recordPoints == null) return;

            long now = SystemClock.uptimeMillis();
            long realDelta = now - replayLastRealTime;
            replayLastRealTime = now;
            // Example: a 16 ms frame at 2x adds 32 ms of track time, and at 0.5x it adds 8 ms.
            currentTrackTime += (long) (realDelta * speedMultiplier);

            if (currentTrackTime > maxTrackTime) {
                currentTrackTime = maxTrackTime;
            }

            // 推进索引
            while (currentReplayIndex < recordPoints.size() - 1 &&
                    recordPoints.get(currentReplayIndex + 1).timestamp <= currentTrackTime) {
                // Several points whose timestamps fall within one frame are passed in a single
                // frame; the index never goes beyond the last point.
                currentReplayIndex++;
            }

            drawView.setReplayIndex(currentReplayIndex);
            notifyProgress();

            // 结束
            if (currentTrackTime >= maxTrackTime) {
                // Finishing reports the paused state, puts the draw view in state 2 and then fires
                // the finish callback, in that order.
                isPlaying = false;
                notifyState();
                drawView.setState(2);
                if (callback != null) callback.onReplayFinished();
            } else {
                // 约60帧刷新
                handler.postDelayed(this, 16);
            }
        }
    };

    public TrajectoryReplayEngine(TrajectoryDrawView drawView) {
        this.drawView = drawView;
    }

    public void setCallback(ReplayCallback callback) {
        this.callback = callback;
    }

    // 加载数据
    public void loadData(List<TrajectoryPoint> records, int testSeconds) {
        this.recordPoints = records;
        if (drawView != null) {
            drawView.setPoints(records);
            drawView.setReplayIndex(0);
        }
        // 计算总时长（定时测试用测试时长，否则取最后一个点的时间戳）
        long totalTime = (records == null || records.isEmpty()) ? 0 : records.get(records.size() - 1).timestamp;
        // A timed test runs to its full length even past the last tap, e.g. 10 s with the last
        // point at 9400 ms gives 10000 ms; otherwise the last timestamp is used.
        if(testSeconds>0){
            maxTrackTime = testSeconds * 1000L ;
        }else{
            maxTrackTime = totalTime;
        }
        // 初始化
        currentReplayIndex = 0;
        currentTrackTime = 0;
        isPlaying = false;
        notifyProgress();
        notifyState();
    }

    // 开始回放
    public void start() {
        if (recordPoints == null || recordPoints.isEmpty()) return;
        // Starting again from the end restarts from the first point.
        if (currentTrackTime >= maxTrackTime || currentReplayIndex >= recordPoints.size() - 1) {
            currentReplayIndex = 0;
            currentTrackTime = 0;
        }
        isPlaying = true;
        drawView.setState(3);
        // This sets the baseline, so the first frame adds almost no time.
        replayLastRealTime = SystemClock.uptimeMillis();
        notifyState();
        handler.post(replayLoop);
    }

    // 暂停回放
    public void pause() {
        // The queued frame is not removed here; it sees isPlaying false and ends the loop.
        isPlaying = false;
        notifyState();
    }

    // 切换播放/暂停
    public void togglePlayPause() {
        if (isPlaying) {
            pause();
        } else {
            start();
        }
    }

    // 跳转到指定索引
    public void seekTo(int index) {
        // The index is used as given; the detail screen's seek bar maximum keeps it within the
        // list.
        if (recordPoints == null || recordPoints.isEmpty()) return;
        pause();
        currentReplayIndex = index;
        currentTrackTime = recordPoints.get(currentReplayIndex).timestamp;
        drawView.setReplayIndex(currentReplayIndex);
        drawView.setState(3);
        notifyProgress();
    }

    // 下一个点
    public void nextStep() {
        // Stepping always pauses; at the last point nothing else changes.
        pause();
        if (recordPoints == null || currentReplayIndex >= recordPoints.size() - 1) return;
        currentReplayIndex++;
        currentTrackTime = recordPoints.get(currentReplayIndex).timestamp;
        drawView.setReplayIndex(currentReplayIndex);
        drawView.setState(3);
        notifyProgress();
    }

    // 上一个点
    public void prevStep() {
        pause();
        if (recordPoints == null || currentReplayIndex <= 0) return;
        currentReplayIndex--;
        currentTrackTime = recordPoints.get(currentReplayIndex).timestamp;
        drawView.setReplayIndex(currentReplayIndex);
        drawView.setState(3);
        notifyProgress();
    }

    // 设置倍速
    public void setSpeed(float speed) {
        // The new speed applies from the next frame's time delta.
        this.speedMultiplier = speed;
    }

    // 销毁资源
    public void destroy() {
        isPlaying = false;
        // Removes every queued frame, so no callback runs after the owner is destroyed.
        handler.removeCallbacksAndMessages(null);
        callback = null;
        recordPoints = null;
        drawView = null;
    }

    /**
     * Without a callback, both notify helpers do nothing.
     */
    private void notifyProgress() {
        if (callback != null) {
            callback.onProgress(currentReplayIndex, currentTrackTime, maxTrackTime);
        }
    }

    private void notifyState() {
        if (callback != null) {
            callback.onStateChanged(isPlaying);
        }
    }
}
