/*
 * Defines the callback base through which ad views talk to the hosting player. Its event and load
 * callbacks have empty bodies, and its queries about content position, video size and screen state
 * return fixed defaults until a subclass overrides them. The corner ad reads these queries to
 * decide whether it may show and to compute play time.
 */
package com.teltenix.ads.api;

import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.net.bean.AdsNetBean;

import java.util.List;

public abstract class AdsListener {

    /**
     * Event kinds sent through onAdListener; corner ad clicks use JUMP_SCHEMA and the two
     * half-screen schema kinds.
     */
    public enum AdsEventType {
        START_POSITIVE_REQUESTED,//发正帖请求之前
        VIP_START_POSITIVE_REQUESTED,//vip发正帖请求之前
        PAUSE_POSITIVE_REQUESTED,//暂停跳过帖
        START_PLAY_AD,
        RESUME_POSITIVE_REQUESTED,//点继续看广告
        FULLSCREEN_REQUESTED,
        HALFSCREEN_REQUESTED,
        USER_CLICK_FREEICON_REQUESTED,//点免广告图标
        BACK_BUTTON_REQUEST,//点返回键

        PLAYER_PROGRESS_UPDATE,
        ON_RESUME_BYUSER,
        ON_PAUSE_BYUSER,

        AD_PLAYER_FREE_NOTICE,
        AD_REQUEST_SUCCESS,
        AD_REQUEST_FAIL,
        AD_PLAYER_ON_FIRST_FRAME,//播放贴片广告第一帧

        //网络请求返回给播控的事件
        AD_REQUEST_NET_CALLBACK,
        AD_FINISH,//播放广告完成
        CLOSE_AD,//关闭浮层广告
        JUMP_VIP,//跳转vip
        JUMP_SCHEMA,//跳转scheme
        JUMP_HARFSCREEN_SCHEMA,//半屏跳转scheme
        LOAD_HARFSCREEN_SCHEMA,//半屏内口网页
        AD_COUNTDOWN_NOTIFY,//广告倒计时通知外层
        RENDER_FLOAT_WEBVIEW_NOTIFY,//渲染浮层/角标
        DESPEAR_FLOAT_SCHEME_NOTIFY,//关闭/隐藏浮层角标
        RENDER_FLOAT_SCHEME_NOTIFY,//渲染或浮层角标
        AD_RENDER_SUCCESS,//广告渲染成功
        AD_RENDER_FAIL//广告渲染失败
    }


    public void onAdListener(AdsEventType type, AdEventData data) {

    }

    public void onAdListener(AdsEventType type, AdsNetBean data) {

    }

    public void onADLoaded(List<BaseAdView> adViews) {

    }

    /**
     * Callers divide this by 1000, so the default of 0 makes the corner ad treat the content as at
     * its start.
     */
    public int getContentCurrentPosition() {
        return 0;
    }

    public int getContentDuration() {

        return 0;
    }

    public int getVideoWidth() {

        return 0;
    }

    public int getVideoHeight() {

        return 0;
    }

    /**
     * Defaults to true, so float and corner ads show unless the host overrides this to refuse
     * them.
     */
    public boolean canDisplayFloatAd() {
        return true;
    }

    //判断当前是不是全屏
    public boolean isFullScreen() {
        return true;
    }

    //当前播放器状态是否在播放
    public boolean isContentPlaying() {
        return true;
    }

    public boolean isContentResourceAvailable() {
        return true;
    }
}
