package com.quarania.fingerttest.fragments.secret.items.gifinfo;

/**
 * Holds one graphic control extension's fields, split out of its packed byte, and turns the 3-bit
 * disposal method into a label.
 */
public class GraphicExtension {


    public int blockSize;

    public String reserved;  // 3bit
    public int dispoalMethod;// 3bit
    public boolean inputFlag; // 1bit
    public boolean transparency; // 1bit  透明色
    public int delayTime; // 2byte 延时时间
    public int transparentColorIndex; // 透明颜色索引 1byte

    /**
     * Values 0 to 3 get named labels, and 4 to 7 return "to be defined"; the parser only produces
     * 0 to 7, so "error" is reached only by a negative value.
     */
    public String getDispoalMethod() {
        // 图像显示后的处理方式：
        // 0  不做任何要求
        // 1  保存,一般是显示在原区域
        // 2  图像需要恢复为背景色
        // 3  图像需要恢复到前一个状态
        // 4-7  自定义,目前没特殊定义
        if(dispoalMethod== 0){
            return "DoNothing";
        }else if(dispoalMethod== 1){
            return "Do not dispose";
        }else if(dispoalMethod== 2){
            return "Restore to background color";
        }else if(dispoalMethod== 3){
            return "Restore to previous";
        }else if(dispoalMethod>= 4){
            return "to be defined";
        }else{
            return "error";
        }
    }
}
