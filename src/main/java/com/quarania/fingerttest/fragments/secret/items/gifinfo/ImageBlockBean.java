/*
 * Holds the parsed fields of one image block (its graphic extension, position, size, flags, local
 * colors and data sub-blocks) and renders them as a multi-line text description for a multi-type
 * list.
 */
package com.quarania.fingerttest.fragments.secret.items.gifinfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ImageBlockBean implements MultiItemEntity {
    public GraphicExtension graphicExtension;

    public int leftPosition;
    public int topPosition;
    public int width;
    public int height;
    public int loaclColorTableSize;

    public boolean localColortable;
    public boolean localInterlaced;
    public boolean sorted;
    public int reserved;

    public List<MultiItemEntity> localColors;

    public List<ImageSubBlock> subBlocks=new ArrayList<>();


    /**
     * graphicExtension must be set before this is called, since its fields are read first. The
     * reserved bits print in binary without leading zeros, so 0 prints as 0 and 2 as 10.
     */
    public String getDescString(){
       String desString="---------------------------\n";

        desString+="graphicExtensionSize:"+graphicExtension.blockSize+"\n";
        desString+="dispoalMethod："+graphicExtension.getDispoalMethod()+"\n";
        desString+="inputFlag:"+graphicExtension.inputFlag+"\n";
        desString+="transparency:"+graphicExtension.transparency+"\n";
        desString+="delayTime:"+graphicExtension.delayTime+"\n";
        desString+="transparentColorIndex:"+graphicExtension.transparentColorIndex+"\n\n";

        desString+="左侧偏移："+leftPosition+"\n";
        desString+="顶部偏移："+topPosition+"\n";
        desString+="宽度："+width+"\n";
        desString+="高度："+height+"\n";
        // Each boolean flag is shown as a yes or no label rather than true or false.
        desString+="局部颜色表："+(localColortable?"是":"否")+"\n";
        desString+="交错："+(localInterlaced?"是":"否")+"\n";
        desString+="排序："+(sorted?"是":"否")+"\n";


        desString+="保留字段："+Integer.toBinaryString(reserved)+"\n";
        desString+="局部颜色表大小"+loaclColorTableSize+"";
        return  desString;
    }

    @Override
    public int getItemType() {
        // Every instance reports type 0, so all blocks share one item type.
        return 0;
    }
}
