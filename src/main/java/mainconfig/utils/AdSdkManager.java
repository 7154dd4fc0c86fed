/*
 * Runs the ad SDK initialisation as one shared attempt and reports its outcome to every caller
 * that asked while it ran. The first init call sets isInitializing under the pendingCallbacks lock
 * and starts InitUtil.init. Later calls only queue their callbacks. A failed attempt is retried
 * once. Success, or the second failure, drains the queue and notifies each callback. After
 * success, init answers at once without queueing. After total failure, a new init call starts
 * over.
 */
package mainconfig.utils;

import android.content.Context;

import com.quarania.fingerttest.CallbakForSuccess;
import com.quarania.fingerttest.utils.InitUtil;
import com.quarania.fingerttest.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告 SDK 管理器（封装在 MainConfig 模块内）
 * <p>
 * 职责：统一管理广告 SDK 的初始化状态，业务层只需调用 {@link #init(Context, InitCallback)}。
 */
public class AdSdkManager {

    private static final AdSdkManager instance = new AdSdkManager();
    private volatile boolean isSdkInited = false;
    /**
     * Marks an attempt in flight so that concurrent callers queue their callbacks instead of
     * starting a second InitUtil.init.
     */
    private volatile boolean isInitializing = false;
    /**
     * Callbacks waiting for the running attempt. The list is also the monitor that guards the
     * isInitializing check-and-set.
     */
    private final List<InitCallback> pendingCallbacks = new ArrayList<>();

    public static AdSdkManager getInstance() {
        return instance;
    }

    private AdSdkManager() {
    }

    public boolean isInited() {
        return isSdkInited;
    }

    public void init(Context context, InitCallback callback) {
        // Lock-free fast path: once the SDK is ready, the callback runs synchronously on the
        // caller's thread.
        if (isSdkInited) {
            if (callback != null) callback.onSuccess();
            return;
        }

        synchronized (pendingCallbacks) {
            // A null callback is allowed. It is simply not queued, but it still starts an attempt
            // if none is running.
            if (callback != null) pendingCallbacks.add(callback);
            if (isInitializing) {
                LogUtil.i("AdSdkManager: SDK正在初始化中，请求已排队等待");
                return;
            }
            isInitializing = true;
        }

        // The async callbacks and the retry hold only the application context, not the context the
        // caller passed in.
        final Context appContext = context.getApplicationContext();

        LogUtil.i("AdSdkManager: 开始第1次初始化...");
        InitUtil.init(appContext, new CallbakForSuccess() {
            @Override
            public void initSuccess() {
                handleInitSuccess();
            }

            @Override
            public void fail() {
                LogUtil.i("AdSdkManager: 第1次初始化失败，尝试第2次重试...");
                // Exactly one retry, using the same application context. A second failure ends
                // this attempt.
                InitUtil.init(appContext, new CallbakForSuccess() {
                    @Override
                    public void initSuccess() {
                        LogUtil.i("AdSdkManager: 第2次初始化(重试)成功");
                        handleInitSuccess();
                    }

                    @Override
                    public void fail() {
                        LogUtil.i("AdSdkManager: SDK初始化彻底失败");
                        isSdkInited = false;
                        List<InitCallback> failed;
                        synchronized (pendingCallbacks) {
                            // Clearing isInitializing lets the next init call start a fresh
                            // attempt instead of queueing forever.
                            isInitializing = false;
                            failed = drainCallbacks();
                        }
                        // Failure callbacks run after the lock is released, on the snapshot taken
                        // by drainCallbacks.
                        for (InitCallback cb : failed) {
                            cb.onFail();
                        }
                    }
                });
            }
        });
    }

    private void handleInitSuccess() {
        // isSdkInited is set before the drain so that callers arriving now take the fast path.
        // Anyone queued before the drain is still notified by it.
        isSdkInited = true;
        isInitializing = false;
        LogUtil.i("AdSdkManager: SDK状态已就绪");
        for (InitCallback cb : drainCallbacks()) {
            cb.onSuccess();
        }
    }

    /**
     * Copies and empties the queue in one locked step, so each queued callback is notified once,
     * and notification iterates a copy rather than the shared list.
     */
    private List<InitCallback> drainCallbacks() {
        synchronized (pendingCallbacks) {
            List<InitCallback> list = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            return list;
        }
    }

    public interface InitCallback {
        void onSuccess();

        void onFail();
    }
}
