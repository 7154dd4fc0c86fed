/*
 * Describes one action offered in a city: a label, a CityActionEnum kind, an opening text and its
 * own list of sub-actions. It reports view type 0, matching CityOptionAdapter.
 */
package com.quarania.fingerttest.summer.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.summer.main.beans.SubCityActionBean;

import java.util.ArrayList;
import java.util.List;

public class CityActionBean implements MultiItemEntity {
    public String name;
    public CityActionEnum type;
    public String firstWord;

    public List< SubCityActionBean > subCityActionBeanList = new ArrayList<>();

    /**
     * Copies the sub-actions into a new list typed for the adapters. Adding to or removing from
     * the returned list leaves subCityActionBeanList unchanged, although the elements are shared.
     */
    public List<MultiItemEntity> subCityActionBeanListOfMulti() {
        List<MultiItemEntity> list = new ArrayList<>();
        list.addAll(subCityActionBeanList);
        return list;
    }

    public boolean isCircle() {
        return type == CityActionEnum.circle;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
