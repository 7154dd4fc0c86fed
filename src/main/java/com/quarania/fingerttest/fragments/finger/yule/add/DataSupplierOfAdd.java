/*
 * Provides a static, shared, mutable list of three titled entries with empty descriptions, filled
 * once at class load.
 */
package com.quarania.fingerttest.fragments.finger.yule.add;

import java.util.ArrayList;
import java.util.List;

public class DataSupplierOfAdd {

    public static List<AddBean> addBeans = new ArrayList<>();
    static {
        addBeans.add(new AddBean("选股策略", ""));
        addBeans.add(new AddBean("趋势指标", ""));
        addBeans.add(new AddBean("自选股", ""));
    }

}
