package com.quarania.fingerttest.fragments.secret.items.gifinfo;

/**
 * 枚举类
 */

public enum ExtensionType {
//    0xF9	图形控制拓展
//    0x01	文本内容拓展
//    0xFE	注释拓展
//    0xFF	程序定制拓展



    Application // 0xFF 扩展类型  255

}
