package com.teltenix.ads.api;

/**
 * AD_* entries concern the ad player itself. PAUSEPLAYER and RESUMEPLAYER concern the main
 * content.
 */
public enum NoticeControlEvent {
    AD_PREPARED,//准备好
    AD_PLAY_FIRST_FRAME, //播放第一帧
    AD_PLAY_ERROR, //播放错误
    AD_ONPAUSE, //播放暂停
    AD_ONRESUME,//播放恢复
    AD_PLAY_END, //广告播放结束
    CONTENT_ONEND, //正片播放结束
    PAUSE, //广告暂停
    RESUME, //广告继续
    PAUSEPLAYER,//主电影暂停
    RESUMEPLAYER,//主电影继续
    FULLSCREEN,//全屏
    HARLFSCREEN,//半屏
    ONLAYOUT,//重新布局
    CLICK_AD,//点击广告
    HIDE_AD_REASON_SCREEN,//转屏关闭贴边漂浮角标和广告
    HIDE_AD_REASON_VIDEO_BAR,    //退出视频控制栏关闭贴边漂浮角标和广告
}
