/*
 * Copies the list from roleInfoDatas() on the stored current role into a new list of adapter
 * items.
 */
package com.quarania.fingerttest.summer.utils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class RoleInfoUtil
{
    public static List<MultiItemEntity> getCurrentRoleInfoBeans()
    {
        List<MultiItemEntity> list = new ArrayList<>();
        list.addAll(SputilForSummer.getCurrentRoleBean().roleInfoDatas());
        return list;
    }
}
