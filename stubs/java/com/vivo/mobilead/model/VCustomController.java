// Stand-in for the vivo ad SDK's VCustomController: the app tells the SDK which device data it may use.
package com.vivo.mobilead.model;

public abstract class VCustomController {

    public abstract boolean isCanUseLocation();

    public abstract VLocation getLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract String getImei();

    public abstract boolean isCanUseMac();

    public abstract boolean isCanUseIp();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUseImsi();

    public abstract boolean isCanUseApplist();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanPersonalRecommend();
}
