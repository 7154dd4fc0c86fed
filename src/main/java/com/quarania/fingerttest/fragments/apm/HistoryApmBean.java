/*
 * Records one finished APM round: save time, three mode codes and the APM result. It is set by
 * ApmFragment and shown by AdapterForHistoryApm. equals and hashCode both use all five fields.
 */
package com.quarania.fingerttest.fragments.apm;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Objects;

public class HistoryApmBean implements MultiItemEntity {
    /**
     * Milliseconds from System.currentTimeMillis at the moment the round ended.
     */
    long time;
    int model1;
    int model2;
    int model3;
    public int apm;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HistoryApmBean that = (HistoryApmBean) o;
        return time == that.time &&
                model1 == that.model1 &&
                model2 == that.model2 &&
                model3 == that.model3 &&
                apm == that.apm;
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, model1, model2, model3, apm);
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
