package com.quarania.fingerttest.fragments.finger.guiji;

/**
 * 触控轨迹点模型类
 */
public class TrajectoryPoint {
    /** 轨迹点X坐标 */
    public float x;
    /** 轨迹点Y坐标 */
    public float y;
    /** 时间戳：相对于测试开始的相对时间（用于回放时按时间顺序展示） */
    public long timestamp;
    /** 索引：轨迹点的顺序序号 */
    public int index;
    /** 真实UI渲染开始时间（毫秒） */
    public long uiRenderStartTime;
}
