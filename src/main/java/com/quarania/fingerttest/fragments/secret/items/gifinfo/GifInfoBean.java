/*
 * Holds the values parsed from one GIF file's header, logical screen descriptor, global color
 * table, application extensions and image blocks, and turns them into display text.
 * GIFInformationActivity fills the public fields in file order, then calls print and print2;
 * print3 formats the per-image entries. globalColors stays null until a global table is parsed,
 * while the other two lists start empty.
 */
package com.quarania.fingerttest.fragments.secret.items.gifinfo;

import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/*
文件类型标识	4字	标识一个GIF文件开始，固定为0x47 0x49 0x46 0x38
版本号		2字	常见的为GIF89a
图像像素宽	2字	Logical Screen Width，整个图像的宽度
图像像素高	2字	Logical Screen Height，整个图像的高度
标志域		1字	公共的GIF标志
背景色		1字	某些图样并未占满整个画面，空余的地方使用背景色
像素宽高比	1字	单位像素的 宽度和高度的比值
 */

/**
 * GIF文件信息
 */

public class GifInfoBean {
    private String TAG = "GifInfoBean";

    public String format;  // 6
    public int width; //2 보이는 화면
    public int height; //2
    public boolean globalColorTableFlag; // 전체 컬러테이블정보가 존재여부를 가리킨다
    /**
     * Stored already expanded as 2^(n+1) from the 3-bit field, so values range from 2 to 256.
     */
    public int colorResolution; // 컬러 분석율
    public boolean sortFlag; // 전체 컬러테이블의 분류여부를 표시한다

    /**
     * Number of entries, not bytes; each entry takes 3 bytes in the file.
     */
    public int globalColorTableSize; //  전체컬러 테이블크기
    public int backgroundColorIndex; // 배경 colortable Index
    public int pixelAspectRatio; // 픽셀 비율
    /**
     * The parser adds only ApplicationExtentionBean objects to this list; other extensions are
     * skipped or held elsewhere.
     */
    public List<ExtensionBean> extensionBeans = new ArrayList<>();
    public List<MultiItemEntity> globalColors;
    /**
     * Every element is an ImageBlockBean, which print3 and EachImageAdapter rely on when they
     * cast.
     */
    public List<MultiItemEntity> imageBlockBeans = new ArrayList<>();


    public void print(TextView textView) {
        Log.i(TAG,toString());
        // The aspect value shown is (stored + 15) / 64, so 49 gives 1.0 and a stored 0 gives
        // 0.234375.
        textView.setText("宽度:"+width+"\n"+
                "高度:"+height+"\n---------------------------\n"+
        "全局颜色表:"+(globalColorTableFlag?"是":"否")+"\n"+
        "颜色分辨率:"+colorResolution+"\n"+
        "全局颜色表排序:"+(sortFlag ? "是":"否")+"\n"+
        "全局颜色表大小:"+globalColorTableSize+"\n"+
        "背景颜色索引:"+backgroundColorIndex+"\n"+
        "像素纵横比:"+pixelAspectRatio+"计算后的值:"+(pixelAspectRatio+15) / 64.0+"\n"+
        (globalColorTableFlag ?"全局颜色表如下:":"暂无全局颜色表")+
        "");
    }


    @Override
    public String toString() {
        return "GifInfoBean{" +
                "format='" + format + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", globalColorTableFlag=" + globalColorTableFlag +
                ", colorResolution=" + colorResolution +
                ", sortFlag=" + sortFlag +
                ", globalColorTableSize=" + globalColorTableSize +
                ", backgroundColorIndex=" + backgroundColorIndex +
                ", pixelAspectRatio=" + pixelAspectRatio +
                ", TAG='" + TAG + '\'' +
                ", globalColors=" + globalColors +
                '}';
    }

    /**
     * The text of every application extension is collected and shown together.
     */
    public void print2(TextView tv_gif_info2) {
        StringBuilder appText = new StringBuilder();
        // Only application extensions contribute text; other ExtensionBean types in the list are
        // passed over.
        for(int i = 0 ;i< extensionBeans.size();i++){
            ExtensionBean extensionBean = extensionBeans.get(i);
            if(extensionBean instanceof ApplicationExtentionBean){
                ApplicationExtentionBean applicationExtentionBean = (ApplicationExtentionBean) extensionBean;
                appText.append("---------------------------\nApplicationExtention\n"+
                        "区块大小:"+applicationExtentionBean.blockSize+"\n"+
                        "标识符:"+applicationExtentionBean.appIdentifier+"\n"+
                        "认证code:"+applicationExtentionBean.authentication+"\n"+
                        "subBlock:"+(applicationExtentionBean.haveSubBlock?"是\n"+getSubBlockDesc(applicationExtentionBean):"否")+
                        "\n");

            }

        }
        // When no application extension exists, the view is left as it was.
        if(appText.length() > 0){
            tv_gif_info2.setText(appText.toString());
        }


    }

    /**
     * Lists each sub-block with its index, starting from 0, and its length and decoded text.
     */
    private String getSubBlockDesc(ApplicationExtentionBean applicationExtentionBean) {
        List<SubBlock> subBlockList = applicationExtentionBean.subBlockList;
        StringBuilder builder = new StringBuilder();
        for(int i = 0 ; i< subBlockList.size();i++){
            SubBlock subBlock = subBlockList.get(i);
            String desc = "---\nblock:" + i + "\n" +
                    "subBlockLength:" + subBlock.length + "\n" +
                    "subBlockData:" + subBlock.content + "\n";
            builder.append(desc);
        }
        return builder.toString();
    }



    /**
     * For each image, the attached graphic control extension's fields come first, then the
     * descriptor fields, with the reserved bits shown in binary.
     */
    public void print3(TextView tv_gif_info3) {

        String strText = "";
        for(int i = 0 ; i< imageBlockBeans.size();i++){
            ImageBlockBean itemBean = (ImageBlockBean)imageBlockBeans.get(i);
            if(itemBean.graphicExtension != null){
                strText=strText+
                        "graphicExtensionSize:"+itemBean.graphicExtension.blockSize+"\n"+
                        "dispoalMethod："+itemBean.graphicExtension.getDispoalMethod()+"\n"+
                        "inputFlag:"+itemBean.graphicExtension.inputFlag+"\n"+
                        "transparency:"+itemBean.graphicExtension.transparency+"\n"+
                        "delayTime:"+itemBean.graphicExtension.delayTime+"\n"+
                        "transparentColorIndex:"+itemBean.graphicExtension.transparentColorIndex+"\n";

            }

            strText=strText+
                    "---------------------------\n"+
                    "左侧偏移："+itemBean.leftPosition+"\n"+
                    "顶部偏移："+itemBean.topPosition+"\n"+
                    "宽度："+itemBean.width+"\n"+
                    "高度："+itemBean.height+"\n"+
                    "局部颜色表："+ (itemBean.localColortable ? "是":"否")+"\n"+
                    "交错："+ (itemBean.localInterlaced ? "是":"否")+"\n"+
                    "排序："+ (itemBean.sorted ? "是":"否")+"\n"+
                    "保留字段："+ Integer.toBinaryString(itemBean.reserved)+"\n"+
                    "局部颜色表大小"+itemBean.loaclColorTableSize+
                    "\n\n\n";
        }
        tv_gif_info3.setText(strText);
    }
}
