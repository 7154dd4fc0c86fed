package com.teltenix.ssp;

/**插片广告监听器**/
public interface MediaListener extends BasicADListener {

    /**
     * 广告开始时触发
     */
    void onAdStart();

    /**
     * 广告完成时触发
     */
    void onAdComplete();

    /**
     * 广告暂停已准备完成时触发
     */
    void onAdPrepared();

    /**
     * 广告发生错误时触发
     *
     * @param errorCode
     */
    void onAdError(AdError errorCode);

    /**
     * 广告发生点击时触发
     */
    void onAdClick();

    /**
     * 广告剩余时间更新
     *
     * @param remainTime
     */
    void onUpdateAdTime(int remainTime);

    /**
     * 触发全屏状态,用户返回状态
     */
    void onClickFullScreenButton();

    /**
     * 返回按钮被点击
     */
    void onClickBackButton();

    /**
     * 获取广告是否播全屏
     *
     * @return true:广告播全屏 false:非全屏
     */
    boolean isFullScreen();
}
