/*
 * One diary list entry: it starts empty, with blank content and digest, and always reports item
 * type 0.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DiaryBean extends DiaryPointParent implements MultiItemEntity {


    public boolean isEmpty = true;

    public String content = "";

    public String digest = "";

    /**
     * Edit time stays 0 until it is set.
     */
    public long editTime;


    public int index = 0;

    @Override
    public int getItemType() {

        return 0;
    }
}
