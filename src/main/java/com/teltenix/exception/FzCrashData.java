/*
 * Builds a snapshot of the device, network, SDK version and channel at the moment a failure is
 * recorded, tied to a tracking URL, and turns it into JSON through toString. The address the
 * report is sent to comes from the shared ad configuration through the static getter.
 */
package com.teltenix.exception;

import android.content.Context;

import com.renvivel.mgutil.DateUtil;
import com.renvivel.mgutil.ScreenUtil;
import com.renvivel.mgutil.NetworkUtil;
import com.renvivel.netlib.json.JsonInterface;
import com.renvivel.netlib.json.JsonUtil;
import com.teltenix.config.AdConfig;
import com.teltenix.config.AdLoaderManager;
import com.teltenix.config.DeviceInfo;

/**
 * 异常发生时收集
 */
public class FzCrashData implements JsonInterface{
    public String track;
    public String crashTime;
    public String deviceId;
    public int net;
    public String sspCh;// SSP渠道
    public String location;// 经纬度
    public String mod;// 机器的型号
    public String mf;// 设备分辨率
    public String sdkVersion;// sdk的版本

    /**
     * Every field is filled once, here, so crashTime is when this object is created rather than
     * when it is sent; location is always left empty.
     */
    public FzCrashData(Context context, String url) {
        track = url;
        crashTime = DateUtil.getCurrentTime(DateUtil.DEFAULT_FORMAT);
        deviceId = DeviceInfo.getDeviceId(context);
        net = NetworkUtil.getNetworkType(context);
        mf = ScreenUtil.getResolution();
        mod = DeviceInfo.getModel();
        sdkVersion = AdLoaderManager.getInstance().getSdkVersion();
        sspCh = AdConfig.getInstance().getSspChannel();
        location = "";
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this, FzCrashData.class);
    }

    /**
     * Read from the configuration singleton on each call, so it reflects whatever value that
     * configuration holds at that time.
     */
    public static String getCrashReportUrl() {
        return AdConfig.getInstance().getCrashReportUrl();
    }
}
