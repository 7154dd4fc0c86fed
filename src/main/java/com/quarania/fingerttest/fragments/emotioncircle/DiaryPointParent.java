/*
 * Pairs a chart day's timestamp with its display text and treats two instances as equal when their
 * timestamps match.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

public class DiaryPointParent {
    public String chartTimeDesc;
    public long chartTime;





    /**
     * Equality compares chartTime only, so two days with different descriptions but the same
     * timestamp count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        DiaryPointParent other= (DiaryPointParent) obj;
        return other.chartTime==this.chartTime;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("DiaryPointParent{");
        stringBuilder.append("chartTime="+chartTime);
        stringBuilder.append(", chartTimeDesc='"+chartTimeDesc+"'");
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
