/*
 * Keeps one random UUID per installation in a private preferences file and hands it out through a
 * lazily created singleton. The first getUID call that finds no stored value creates and saves
 * one; later calls return the saved value.
 */
package mainconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * 用户UID的统一管理类
 * 负责UID的生成、持久化存储和唯一性保障
 */
public class UIDManager {
    // 日志标签
    private static final String TAG = "UIDManager";
    // 存储UID的SharedPreferences键
    private static final String UID_KEY = "user_uid";

    // 单例模式实例
    private static volatile UIDManager uidManager;
    // SharedPreferences实例
    private final SharedPreferences sharedPreferences;

    /**
     * 私有构造函数，初始化SharedPreferences
     * @param context 应用上下文
     */
    private UIDManager(Context context) {
        // Only the application context is held, so the singleton does not keep an Activity alive.
        this.sharedPreferences = context.getApplicationContext()
                .getSharedPreferences("user_data_uid", Context.MODE_PRIVATE);
    }

    /**
     * 获取UIDManager单例实例
     * @param context 应用上下文
     * @return UIDManager实例
     */
    public static UIDManager getInstance(Context context) {
        // Double-checked locking: the volatile field and the second check inside the lock make
        // concurrent first calls create a single instance. Context arguments on later calls are
        // ignored.
        if (uidManager == null) {
            synchronized (UIDManager.class) {
                if (uidManager == null) {
                    uidManager = new UIDManager(context);
                }
            }
        }
        return uidManager;
    }

    //生成随机UID，获取首次打开标识
    public String getUID() {
        String uid = sharedPreferences.getString(UID_KEY, null);
        Log.i(TAG, "匿名安装标识状态: " + (uid == null ? "待生成" : "已存在"));
        //判断是否第一次打开, 生成随机UID
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(UID_KEY, uid);
            boolean isSuccess = editor.commit();
            Log.i(TAG, "匿名安装标识已生成，写入成功: " + isSuccess);
        }
        return uid;
    }
}
