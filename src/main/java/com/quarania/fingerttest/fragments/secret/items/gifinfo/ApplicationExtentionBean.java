package com.quarania.fingerttest.fragments.secret.items.gifinfo;

import java.util.List;

/**
 * 应用扩展块
 */

public class ApplicationExtentionBean extends ExtensionBean{
    ExtensionType extensionType ;// 0xFF 扩展类型  255
    public int blockSize;    //11
    public String appIdentifier; //8 bytes 应用标识符
    public String authentication; //3 bytes 验证码
    public boolean haveSubBlock; // 子区块 有或无
    /**
     * Created only when the first sub-block size byte is non-zero; otherwise it stays null and
     * haveSubBlock is false.
     */
    List<SubBlock> subBlockList;
}
