/*
 * Keeps three hint strings in a static, mutable list that is filled once when the class loads.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import java.util.ArrayList;
import java.util.List;

public class EmotionDataStrUtil {
    public static List<String> hints = new ArrayList<>();

    static {
        hints.add("点击下方文本框,开始你的记录吧");
        hints.add("点击右上角编辑按钮可以开启编辑状态");
        hints.add("点击右上角保存按钮即可保存你的日志");
    }
}
